/*
 * Drives ConfigProfilesPanel through its name field and fixed rows. Saving a profile and then
 * loading it must bring back settings, key, enabled state, armor rules and the local icon, and
 * show a status line. Deleting removes the profile's directory and clears the active profile.
 * Empty names or names with path parts are refused, and nothing is written to disk. The rendered
 * draw calls are read for the status messages.
 */
package zenvera.x_x.gui;

import net.minecraft.class_1304;
import net.minecraft.class_1802;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_332;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import zenvera.x_x.TestClient;
import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.module.impl.ArmorChangerModule;
import zenvera.x_x.module.impl.ConfigProfilesModule;
import zenvera.x_x.module.impl.PackConvertorModule;
import zenvera.x_x.module.impl.ParticlesModule;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.util.LoadUtil;
import zenvera.x_x.util.PlayerIcons;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;
import static zenvera.x_x.TestClient.setting;

class ConfigProfilesPanelTest {
    // Rows of a panel at 0,0: name field, save as new, (profile title), load, save over, delete
    private static final int NAME = 38, SAVE_NEW = 56, LOAD = 96, DELETE = 132;

    @TempDir
    Path gameDir;

    /**
     * One panel is shared by the helpers; JUnit makes a new test instance, and so a new panel, for
     * each test method.
     */
    private final ConfigProfilesPanel panel = new ConfigProfilesPanel();

    private boolean click(ConfigProfilesModule module, int y) {
        // The height is recomputed on every click, since it changes as profiles are added.
        return panel.handleClick(module, 50, y, 0, 0, 0, panel.computeHeight(module));
    }

    private void saveNew(ConfigProfilesModule module, String name) {
        assertTrue(click(module, NAME));
        name.chars().forEach(c -> assertTrue(panel.handleChar((char) c)));
        // Enter (257) in the name field saves a new profile, without clicking SAVE_NEW.
        assertTrue(panel.handleKey(257, module));
    }

    private List<String> drawn(class_310 client, ConfigProfilesModule module) {
        class_332 context = new class_332();
        // Renders with four fixed ARGB colours and returns the recorded calls, which are read for
        // status text.
        panel.render(context, client.field_1772, module, 0, 0, panel.computeHeight(module), 0, 0,
                0xFFE1E1E6, 0xFF8E8E93, 0xFF2A2A2E, 0xFFF0A7B8);
        return context.calls;
    }

    @Test
    void loadingASavedProfileBringsBackSettingsStatesArmorRulesAndIcon() {
        class_310 client = TestClient.start(gameDir);
        ConfigProfilesModule profiles = new ConfigProfilesModule();
        ParticlesModule particles = new ParticlesModule();
        PackConvertorModule convertor = new PackConvertorModule();
        client.field_1724.method_5673(class_1304.field_6173,
                new class_1799(class_1802.field_8577));
        ArmorChangerModule armor = new ArmorChangerModule();
        // The rule is built from the leather chest in the player's slot, then given the colour
        // checked after loading.
        armor.scanAndAddHeldItem(client.field_1724).setTargetColor(0x3366FF);
        NumberSetting size = (NumberSetting) setting(particles, "Totem Size");
        size.setValue(55);
        particles.setKey(71);
        LoadUtil.warm();
        // A null result is what the test expects when setting the icon "crown".
        assertNull(PlayerIcons.setLocalIcon("crown"));

        panel.onOpen();
        saveNew(profiles, "pvp");
        assertEquals(List.of("pvp"), profiles.listProfiles());
        assertEquals("pvp", profiles.getActiveProfile());
        assertTrue(panel.isSelected("pvp"));

        // Everything saved is changed here, so each assertion after LOAD must come from the
        // profile.
        size.setValue(100);
        particles.setKey(72);
        convertor.enable();
        armor.removeRule(armor.getRules().get(0).getRuleId());
        PlayerIcons.clearLocalIcon();

        assertTrue(click(profiles, LOAD));
        assertEquals(55, size.getValue());
        assertEquals(71, particles.getKey());
        assertFalse(convertor.isEnabled());
        // Loading disables the convertor through its normal disable path, so the runtime flag is
        // cleared too.
        assertFalse(PackConvertorModule.isRuntimeEnabled(), "onDisable ran");
        assertEquals(1, armor.getRules().size());
        assertEquals(0x3366FF, armor.getRules().get(0).getTargetColor());
        assertEquals("crown", PlayerIcons.getLocalIconId());
        assertTrue(drawn(client, profiles).stream().anyMatch(c -> c.startsWith("text \"Loaded pvp\"")));
    }

    @Test
    void deletingRemovesTheProfileAndClearsTheActiveOne() {
        TestClient.start(gameDir);
        ConfigProfilesModule profiles = new ConfigProfilesModule();
        panel.onOpen();
        saveNew(profiles, "build");
        saveNew(profiles, "pvp");
        assertEquals(List.of("build", "pvp"), profiles.listProfiles());

        // Reopening resets panel state, so "pvp" is selected explicitly before DELETE.
        panel.onOpen();
        panel.selectProfile("pvp");
        assertTrue(click(profiles, DELETE));
        assertEquals(List.of("build"), profiles.listProfiles());
        assertFalse(Files.exists(ConfigProfilesModule.getProfilesDir().resolve("pvp")));
        // With the active profile deleted, the active profile becomes the empty string.
        assertEquals("", profiles.getActiveProfile());
        assertFalse(panel.isSelected("pvp"));
    }

    @Test
    void emptyOrUnsafeNamesAreRefusedAndWriteNothing() {
        class_310 client = TestClient.start(gameDir);
        ConfigProfilesModule profiles = new ConfigProfilesModule();
        panel.onOpen();

        // SAVE_NEW with an empty name field shows a prompt instead of saving.
        assertTrue(click(profiles, SAVE_NEW));
        assertTrue(drawn(client, profiles).stream().anyMatch(c -> c.startsWith("text \"Enter a profile name\"")));
        // Names with a separator or ".." are refused; onOpen resets the field before each attempt.
        for (String name : new String[] {"../evil", "a/b", ".."}) {
            panel.onOpen();
            saveNew(profiles, name);
            assertTrue(drawn(client, profiles).stream().anyMatch(c -> c.startsWith("text \"Use letters")), name);
        }
        // No profile is listed, and neither the main config file, the profiles directory nor a
        // file escaping to the config directory exists.
        assertEquals(List.of(), profiles.listProfiles());
        assertFalse(Files.exists(ConfigManager.getConfigFile()));
        assertFalse(Files.exists(ConfigProfilesModule.getProfilesDir()));
        assertFalse(Files.exists(ConfigManager.getConfigDir().resolve("evil")));
    }
}
