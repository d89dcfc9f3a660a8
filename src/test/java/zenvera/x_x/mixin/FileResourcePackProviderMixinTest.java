/*
 * Checks that the pack provider mixin registers resource packs found in subfolders of the packs
 * folder, under ids that carry their relative path. The nested-scan handler is invoked by
 * reflection on an anonymous subclass after its packs-directory field is pointed at a temporary
 * folder, and each profile it passes to the consumer is collected.
 */
package zenvera.x_x.mixin;

import net.minecraft.class_3288;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import static org.junit.jupiter.api.Assertions.*;

class FileResourcePackProviderMixinTest {
    @TempDir
    Path packs;

    @Test
    void packsInsideFoldersAreRegisteredUnderTheirPath() throws Exception {
        // Folder packs are marked by a pack.mcmeta file and zip packs by their extension; Top and
        // Root.zip sit at the top level, and the rest sit in sub and sub/deeper.
        for (String pack : List.of("Top", "sub/A", "sub/deeper/C")) {
            Files.createDirectories(packs.resolve(pack));
            Files.writeString(packs.resolve(pack).resolve("pack.mcmeta"), "{}");
        }
        Files.writeString(packs.resolve("Root.zip"), "");
        Files.writeString(packs.resolve("sub/B.zip"), "");

        // The provider's nested scan, run as its TAIL injection would after the vanilla scan of the packs folder
        FileResourcePackProviderMixin provider = new FileResourcePackProviderMixin() {
        };
        Field packsDir = FileResourcePackProviderMixin.class.getDeclaredField("field_14218");
        packsDir.setAccessible(true);
        packsDir.set(provider, packs);
        Method register = FileResourcePackProviderMixin.class.getDeclaredMethod("x_x$registerNestedPackProfiles", Consumer.class, CallbackInfo.class);
        register.setAccessible(true);
        List<String> ids = new ArrayList<>();
        // The callback info argument is null; the handler's results arrive only through the
        // consumer.
        register.invoke(provider, (Consumer<class_3288>) profile -> ids.add(profile.method_14463()), null);

        // Only the nested packs appear, prefixed file/ and with forward slashes, while the
        // top-level Top and Root.zip are absent; sorting makes the check independent of the
        // directory listing order.
        assertEquals(List.of("file/sub/A", "file/sub/B.zip", "file/sub/deeper/C"), ids.stream().sorted().toList());
    }
}
