/*
 * After the target's method_14453 finishes, walks every directory below the root path field_14218
 * recursively. For each pack path that method_45271 reports, it builds a profile and passes it to
 * the consumer the target method received, unless that path sits directly under the root. Each
 * profile gets an id of "file/" plus the path relative to the root. An IOException anywhere in the
 * walk is logged as a warning and ends the scan, and profiles already passed on stay added.
 */
package zenvera.x_x.mixin;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_3264;
import net.minecraft.class_3279;
import net.minecraft.class_3288;
import net.minecraft.class_5352;
import net.minecraft.class_8580;
import net.minecraft.class_9224;
import net.minecraft.class_9225;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3279.class)
public abstract class FileResourcePackProviderMixin {

    @Unique
    private static final Logger X_X_PACKFOLDER_LOG = LoggerFactory.getLogger("x_x/PackFolder");

    @Shadow
    @Final
    private Path field_14218;

    @Shadow
    @Final
    private class_3264 field_40045;

    @Shadow
    @Final
    private class_5352 field_25345;

    @Shadow
    @Final
    private class_8580 field_45054;

    @Inject(method = "method_14453", at = @At("TAIL"))
    private void x_x$registerNestedPackProfiles(Consumer<class_3288> profileAdder, CallbackInfo ci) {
        try {
            // The root is passed twice: rootDir stays fixed through the recursion for the parent
            // check, while dir moves down the tree.
            x_x$scanNestedPacks(field_14218, field_14218, profileAdder);
        } catch (IOException e) {
            X_X_PACKFOLDER_LOG.warn("Failed to list nested packs under {}", field_14218, e);
        }
    }

    @Unique
    private void x_x$scanNestedPacks(Path rootDir, Path dir, Consumer<class_3288> profileAdder) throws IOException {
        // try-with-resources closes each level's stream even when a deeper call throws, so one
        // stream is open per level of depth.
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir)) {
            for (Path child : stream) {
                if (!Files.isDirectory(child)) continue;
                class_3279.method_45271(child, field_45054, (info, factory) -> {
                    // Example: a reported root/a is skipped because its parent is the root, while
                    // root/a/b is added.
                    if (!info.getParent().equals(rootDir)) {
                        x_x$addNestedProfile(profileAdder, info, factory);
                    }
                });

                // Descends into every subdirectory, whether or not method_45271 reported anything
                // in it.
                if (Files.isDirectory(child)) {
                    x_x$scanNestedPacks(rootDir, child, profileAdder);
                }
            }
        }
    }

    @Unique
    private void x_x$addNestedProfile(Consumer<class_3288> profileAdder, Path packPath, class_3288.class_7680 factory) {
        // Example: root/packs\foo.zip becomes "packs/foo.zip" and then the id
        // "file/packs/foo.zip". Replacing backslashes keeps ids the same across path separators.
        String relative = field_14218.relativize(packPath).toString().replace('\\', '/');
        String id = "file/" + relative;
        // Only the last path segment is used, so same-named packs in different folders share a
        // title but keep distinct ids.
        String displayName = packPath.getFileName().toString();
        class_2561 title = class_2561.method_43470(displayName);
        class_9224 info = new class_9224(id, title, field_25345, Optional.empty());

        class_3288 profile = class_3288.method_45275(info, factory, field_40045, new class_9225(false, class_3288.class_3289.field_14280, false));
        // method_45275 may return null, in which case nothing is passed on.
        if (profile != null) {
            profileAdder.accept(profile);
        }
    }
}
