/*
 * Checks dragging the armor HUD in the editor. A press only grabs the element inside its drawn
 * border, and the element keeps the grab offset while it moves. It is clamped to an 854 by 480
 * screen. The move marks the config dirty, so saveIfDirty writes it.
 */
package zenvera.x_x.util;

import net.minecraft.class_332;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import zenvera.x_x.TestClient;
import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.module.impl.ArmorHudModule;
import zenvera.x_x.module.setting.NumberSetting;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;
import static zenvera.x_x.TestClient.setting;

class HudDragManagerTest {
    @TempDir
    Path gameDir;

    @Test
    void dragsArmorHudClampedToScreenAndMarksConfigDirty() throws Exception {
        TestClient.start(gameDir);
        ArmorHudModule hud = new ArmorHudModule();
        hud.enable();
        hud.onRender(new class_332(), 1f);
        ConfigManager.save();
        Path config = ConfigManager.getConfigDir().resolve("config.json");
        // With the saved file deleted, it can only come back through saveIfDirty.
        Files.delete(config);

        class_332 editor = new class_332();
        HudDragManager.renderEditor(editor, 0, 0);
        assertTrue(editor.calls.contains("border 5,79 64,94 #80FFFFFF"));

        assertFalse(HudDragManager.startDrag(300, 300, 0));
        assertTrue(HudDragManager.startDrag(10, 85, 0));
        assertTrue(HudDragManager.drag(304, 205, 0, 854, 480));
        // Grabbed at (10,85), moving to (304,205) puts the element at (300,200); the grab point
        // sits 4 right of and 5 below its origin.
        assertEquals(300, ((NumberSetting) setting(hud, "X")).getValueInt());
        assertEquals(200, ((NumberSetting) setting(hud, "Y")).getValueInt());

        assertTrue(HudDragManager.drag(2000, -50, 0, 854, 480));
        HudDragManager.stopDrag();
        assertFalse(HudDragManager.drag(10, 10, 0, 854, 480));
        // X stops at 854 - 57 and Y at 0, and the drag after stopDrag returned false and moved
        // nothing.
        assertEquals(854 - 57, ((NumberSetting) setting(hud, "X")).getValueInt());
        assertEquals(0, ((NumberSetting) setting(hud, "Y")).getValueInt());

        ConfigManager.saveIfDirty();
        assertTrue(Files.readString(config).contains("\"X\": 797.0"));
    }
}
