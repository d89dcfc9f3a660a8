/*
 * Checks that while the glint module is on, the glint texture found in the client's resource packs
 * comes back recoloured to the chosen colour, keeping each pixel's alpha. No override is given
 * while the module is off or for any other id.
 */
package zenvera.x_x.util;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import zenvera.x_x.TestClient;
import zenvera.x_x.module.impl.GlintModule;
import zenvera.x_x.module.setting.ColorSetting;

import java.awt.Color;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class GlintColourUtilTest {
    @TempDir
    Path gameDir;

    @Test
    void glintTextureFromThePacksTakesTheChosenColour() throws Exception {
        class_310 client = TestClient.start(gameDir);
        Path png = gameDir.resolve("resourcepacks/glint/assets/minecraft/textures/misc/enchanted_glint_item.png");
        Files.createDirectories(png.getParent());
        class_1011 glint = new class_1011(2, 1, false);
        glint.method_4305(0, 0, 0xFFFF4080);
        glint.method_4305(1, 0, 0x80802040);
        // The two-pixel texture is written into a pack under resourcepacks before method_1521
        // runs.
        glint.method_4314(png);
        client.method_1521();
        GlintModule module = new GlintModule();
        ((ColorSetting) TestClient.setting(module, "Colour")).set(new Color(0, 255, 0));
        class_2960 id = class_2960.method_60656("textures/misc/enchanted_glint_item.png");
        assertNull(GlintColourUtil.getTextureOverride(id));

        module.enable();
        // invalidateCache and then refresh build the override from the current packs and colour.
        GlintColourUtil.invalidateCache();
        GlintColourUtil.refresh();
        class_1011 tinted = ((class_1043) GlintColourUtil.getTextureOverride(id)).method_4525();
        // The alpha bytes 0xFF and 0x80 carry over; only the colour changes.
        assertEquals(0xFF00FF00, tinted.method_4315(0, 0));
        assertEquals(0x80008000, tinted.method_4315(1, 0));
        assertNull(GlintColourUtil.getTextureOverride(class_2960.method_60656("textures/misc/other.png")));

        ((ColorSetting) TestClient.setting(module, "Colour")).set(new Color(255, 0, 0));
        assertEquals(0xFF0000FF, ((class_1043) GlintColourUtil.getTextureOverride(id)).method_4525().method_4315(0, 0));
    }
}
