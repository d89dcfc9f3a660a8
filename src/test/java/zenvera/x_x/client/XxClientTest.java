/*
 * Drives the mod through a fully started client. Right Shift opens the click GUI. Controls are
 * found by parsing the text draw calls of a rendered frame, then clicked, typed into or sent keys
 * on the current screen. The tests cover category listing and search, toggling, slider, mode and
 * text settings, Escape saving the config, key binds, and HUD state across a restart.
 */
package zenvera.x_x.client;

import host.HostExample;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.minecraft.class_310;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import zenvera.x_x.TestClient;
import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.gui.ClickGuiModule;
import zenvera.x_x.gui.ClickGuiScreen;
import zenvera.x_x.module.impl.ArmorHudModule;
import zenvera.x_x.module.impl.ChatToggleModule;
import zenvera.x_x.module.impl.FpsModule;
import zenvera.x_x.module.impl.VisualRatioModule;
import zenvera.x_x.module.setting.ModeSetting;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.module.setting.StringSetting;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.*;
import static zenvera.x_x.TestClient.setting;

class XxClientTest {
    /**
     * GLFW key codes; 82, used below, is R.
     */
    private static final int RIGHT_SHIFT = 344;
    private static final int ESCAPE = 256;

    @TempDir
    Path gameDir;

    private class_310 client;

    /**
     * Renders one frame with the mouse at 0,0 and returns its recorded calls as strings.
     */
    private List<String> frame() {
        return HostExample.frame(client, 0, 0).calls;
    }

    private boolean shows(String text) {
        // The closing quote is part of the prefix, so this matches only the whole drawn string:
        // "Swing" would not match "SwingFix".
        return frame().stream().anyMatch(c -> c.startsWith("text \"" + text + "\""));
    }

    // Clicks the middle of the first line of the drawn text
    private void click(String text, int button) {
        // Captures the x,y drawn after the quoted text, allowing negative values; Pattern.quote
        // keeps characters such as "+" or "." literal.
        Pattern p = Pattern.compile("text \"" + Pattern.quote(text) + "\" (-?\\d+),(-?\\d+) .*");
        for (String call : frame()) {
            Matcher m = p.matcher(call);
            if (m.matches()) {
                // Adding 3 to each coordinate lands inside the text rather than on its corner:
                // text drawn at 10,20 is clicked at 13,23.
                client.field_1755.method_25402(Integer.parseInt(m.group(1)) + 3, Integer.parseInt(m.group(2)) + 3, button);
                return;
            }
        }
        fail("not drawn: " + text);
    }

    private void type(String text) {
        // Each character goes to the open screen's char handler with modifiers 0; with no screen
        // open, field_1755 is null and this throws NullPointerException.
        text.chars().forEach(c -> client.field_1755.method_25400((char) c, 0));
    }

    private void openGui() {
        // The key press is followed by one tick, and the screen is checked only after that tick.
        HostExample.key(client, RIGHT_SHIFT);
        HostExample.tick(client);
    }

    @Test
    void opensOnItsKeyListsTheActiveCategoryAndSearches() {
        client = TestClient.startMod(gameDir);
        openGui();
        assertInstanceOf(ClickGuiScreen.class, client.field_1755);
        assertTrue(ClickGuiModule.get().isEnabled());
        // The category shown on opening lists ArmorHUD but not SwingFix.
        assertTrue(shows("ArmorHUD"));
        assertFalse(shows("SwingFix"));

        // The search filters across categories: both Swing modules appear and ArmorHUD disappears.
        click("Search...", 0);
        type("swing");
        assertTrue(shows("SwingFix"));
        assertTrue(shows("SwingSpeed"));
        assertFalse(shows("ArmorHUD"));
    }

    @Test
    void clicksToggleAndEditSettingsAndEscapeSavesAndReopensOnTheModule() throws Exception {
        client = TestClient.startMod(gameDir);
        openGui();
        // A left click toggles the module, and a right click (button 1) expands its settings.
        click("ArmorHUD", 0);
        assertTrue(ArmorHudModule.get().isEnabled());

        click("ArmorHUD", 1);
        assertTrue(shows("Icon Scale: 80"));
        NumberSetting scale = (NumberSetting) setting(ArmorHudModule.get(), "Icon Scale");
        // Clicking the slider sets its value from the click position, so it moves off 80.
        click("Icon Scale: 80", 0);
        double clicked = scale.getValue();
        assertNotEquals(80, clicked);
        // The drag goes to x 500, a frame is drawn at the mouse position, then the button is
        // released; the value must end above the clicked one.
        client.field_1755.method_25403(500, 60, 0, 120, 0);
        HostExample.frame(client, 500, 60);
        client.field_1755.method_25406(500, 60, 0);
        assertTrue(scale.getValue() > clicked);

        click("Misc", 0);
        click("VisualRatio", 1);
        for (int i = 0; i < 6; i++) {
            // The label is read again on every pass because each click changes the mode shown; six
            // clicks from the default end on Custom.
            click("Ratio: " + ((ModeSetting) setting(VisualRatioModule.get(), "Ratio")).getMode(), 0);
        }
        assertEquals("Custom", ((ModeSetting) setting(VisualRatioModule.get(), "Ratio")).getMode());
        click("Resolution: 1440x1080", 0);
        // Typing appends to the existing text: "1440x1080" plus "0" gives "1440x10800".
        type("0");
        assertEquals("1440x10800", ((StringSetting) setting(VisualRatioModule.get(), "Resolution")).getValue());

        // The first Escape only ends text editing. The second closes the screen, disables the GUI
        // module and writes config.json.
        HostExample.key(client, ESCAPE);
        assertNotNull(client.field_1755, "the first Escape ends the typing");
        HostExample.key(client, ESCAPE);
        assertNull(client.field_1755);
        assertFalse(ClickGuiModule.get().isEnabled());
        String saved = Files.readString(ConfigManager.getConfigDir().resolve("config.json"));
        assertTrue(saved.contains("1440x10800"));

        // Reopening shows the edited value, not the default.
        openGui();
        assertTrue(shows("Resolution: 1440x10800"));
    }

    @Test
    void keyBoundInTheChatToggleRowTogglesItsModuleOnATick() {
        client = TestClient.startMod(gameDir);
        openGui();
        click("Misc", 0);
        click("ChatToggle", 1);
        // Clicking "Key: None" starts binding, and the next key press (82) binds R.
        click("Key: None", 0);
        HostExample.key(client, 82);
        assertTrue(shows("Key: R"));
        HostExample.key(client, ESCAPE);

        assertFalse(ChatToggleModule.get().isEnabled());
        // The bound key toggles the module on the next tick. A further tick without a new press
        // leaves it enabled, so one press toggles it once.
        HostExample.key(client, 82);
        HostExample.tick(client);
        assertTrue(ChatToggleModule.get().isEnabled());
        HostExample.tick(client);
        assertTrue(ChatToggleModule.get().isEnabled());
    }

    @Test
    void hudDrawsEnabledModulesAndStateSurvivesARestart() {
        client = TestClient.startMod(gameDir);
        // The FPS line is absent from the HUD frame until the module is enabled.
        assertFalse(shows("60 FPS"));
        FpsModule.get().enable();
        assertTrue(shows("60 FPS"));

        // The stopping listeners are fired by hand, as at shutdown, before a second start on the
        // same game directory.
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(client);
        client = TestClient.startMod(gameDir);
        assertTrue(FpsModule.get().isEnabled());
        assertTrue(shows("60 FPS"));
    }
}
