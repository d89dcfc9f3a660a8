/*
 * Writes an old single widgets.png atlas into a pack and runs the convertor on it. It then checks
 * that per-sprite GUI textures appear in x_x's generated pack root and that clearing them deletes
 * them. Marker pixels painted into the atlas show where each slice came from.
 */
package zenvera.x_x.util;

import net.minecraft.class_1011;
import net.minecraft.class_3259;
import net.minecraft.class_3262;
import net.minecraft.class_9224;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import zenvera.x_x.TestClient;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import static org.junit.jupiter.api.Assertions.*;

class PackConvertorRuntimeTest {
    @TempDir
    Path gameDir;

    @Test
    void slicesOldWidgetsAtlasIntoThePackRoot() throws Exception {
        TestClient.start(gameDir);
        Path pack = gameDir.resolve("resourcepacks/old");
        Path widgets = pack.resolve("assets/minecraft/textures/gui/widgets.png");
        Files.createDirectories(widgets.getParent());
        class_1011 atlas = new class_1011(256, 256, false);
        // Marker at (0,66) should become pixel (0,0) of the button sprite. Marker at (181,21)
        // should keep its place in the 182-wide hotbar, as the assertions below expect.
        atlas.method_4305(0, 66, 0xFF0000FF);
        atlas.method_4305(181, 21, 0xFF00FF00);
        atlas.method_4314(widgets);

        class_3262 old = new class_3259(new class_9224("file/old", null, null, Optional.empty()), pack);
        PackConvertorRuntime.apply(List.of(old));

        Path root = XxResourcePack.getPackRoot().resolve("assets/minecraft/textures/gui/sprites");
        try (InputStream in = Files.newInputStream(root.resolve("hud/hotbar.png"))) {
            class_1011 hotbar = class_1011.method_4309(in);
            assertEquals(182, hotbar.method_4307());
            assertEquals(0xFF00FF00, hotbar.method_4315(181, 21));
        }
        try (InputStream in = Files.newInputStream(root.resolve("widget/button.png"))) {
            assertEquals(0xFF0000FF, class_1011.method_4309(in).method_4315(0, 0));
        }
        // The button gets an mcmeta with nine_slice scaling, the way Minecraft's GUI sprites
        // declare stretchable borders.
        assertTrue(Files.readString(root.resolve("widget/button.png.mcmeta")).contains("nine_slice"));
        assertFalse(Files.exists(root.resolve("hud/crosshair.png")));

        PackConvertorRuntime.clearGenerated();
        assertFalse(Files.exists(root.resolve("hud/hotbar.png")));
    }
}
