/*
 * Checks ConfigManager against a temporary game directory. Settings, key, enabled state and HUD
 * position are saved, then loaded into new module instances made after the list is cleared. A
 * truncated file must leave the defaults. Enable side effects are run by applyStartupHooks, not by
 * load. start is used without startMod, so no mod listeners take part.
 */
package zenvera.x_x.config;

import net.minecraft.class_310;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import zenvera.x_x.TestClient;
import zenvera.x_x.gui.ClickGuiModule;
import zenvera.x_x.module.impl.ArmorHudModule;
import zenvera.x_x.module.impl.PackConvertorModule;
import zenvera.x_x.module.impl.ParticlesModule;
import zenvera.x_x.module.impl.VisualRatioModule;
import zenvera.x_x.module.setting.ColorSetting;
import zenvera.x_x.module.setting.ModeSetting;
import zenvera.x_x.module.setting.NumberSetting;

import java.awt.Color;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;
import static zenvera.x_x.TestClient.setting;

class ConfigManagerTest {
    @TempDir
    Path gameDir;

    @Test
    void stateKeyAndSettingsSurviveSaveAndLoad() {
        TestClient.start(gameDir);
        ParticlesModule particles = new ParticlesModule();
        VisualRatioModule ratio = new VisualRatioModule();
        ArmorHudModule armorHud = new ArmorHudModule();
        particles.toggle();
        particles.setKey(71);
        ((NumberSetting) setting(particles, "Totem Size")).setValue(55);
        ((ColorSetting) setting(particles, "Totem Primary")).set(new Color(10, 20, 30, 40));
        ((ModeSetting) setting(ratio, "Ratio")).next();
        // The X position is stored in the "X" setting, read back below as 123.
        armorHud.setHudPosition(123, 45);
        ConfigManager.save();

        // New instances after clearing mean every checked value must come from the file, not from
        // the old objects.
        TestClient.clearModules();
        ParticlesModule loaded = new ParticlesModule();
        VisualRatioModule loadedRatio = new VisualRatioModule();
        ArmorHudModule loadedHud = new ArmorHudModule();
        ConfigManager.load();

        assertTrue(loaded.isEnabled());
        assertEquals(71, loaded.getKey());
        assertEquals(55, ((NumberSetting) setting(loaded, "Totem Size")).getValue());
        assertEquals(new Color(10, 20, 30, 40).getRGB(), ((ColorSetting) setting(loaded, "Totem Primary")).getArgb());
        assertEquals("5:4", ((ModeSetting) setting(loadedRatio, "Ratio")).getMode());
        assertEquals(123, ((NumberSetting) setting(loadedHud, "X")).getValueInt());
        // VisualRatio was never toggled, so it stays disabled after load.
        assertFalse(loadedRatio.isEnabled());
    }

    @Test
    void damagedFileLeavesDefaults() throws Exception {
        TestClient.start(gameDir);
        Files.createDirectories(ConfigManager.getConfigDir());
        // Truncated JSON: load must not throw, and Particles keeps its defaults of disabled and
        // Totem Size 100.
        Files.writeString(ConfigManager.getConfigDir().resolve("config.json"), "{\"modules\": {\"Particles\": ");
        ParticlesModule particles = new ParticlesModule();
        ConfigManager.load();
        assertFalse(particles.isEnabled());
        assertEquals(100, ((NumberSetting) setting(particles, "Totem Size")).getValue());
    }

    @Test
    void startupHooksRunEnableSideEffectOfRestoredModule() {
        class_310 client = TestClient.start(gameDir);
        // Both modules are marked enabled without running their enable side effects.
        new PackConvertorModule().setEnabledSilently(true);
        new ClickGuiModule().setEnabledSilently(true);
        ConfigManager.save();
        TestClient.clearModules();
        new PackConvertorModule();
        ClickGuiModule gui = new ClickGuiModule();
        ConfigManager.load();
        // load restores enabled state only: no resource reload has run yet.
        assertEquals(0, client.reloadCount);

        // The hooks queue work that runTasks then runs, giving exactly one reload and the
        // convertor's runtime flag.
        ConfigManager.applyStartupHooks();
        client.runTasks();
        assertEquals(1, client.reloadCount);
        assertTrue(PackConvertorModule.isRuntimeEnabled());
        // The click GUI, saved as enabled, comes back disabled with no screen open.
        assertFalse(gui.isEnabled());
        assertNull(client.field_1755);
    }
}
