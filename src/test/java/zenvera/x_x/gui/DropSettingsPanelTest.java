/*
 * Drives DropSettingsPanel with raw click coordinates and typed characters against a started
 * TestClient, then checks the DropSettingsModule state and what ConfigManager reads back from the
 * temporary game directory. The side panel is clicked through handleClick with a panel height of
 * 200, and the main window through handleMainWindowClick at 0,0 sized 400x300, so every coordinate
 * below depends on that layout. One test walks through adding an item, giving it its own scale,
 * reloading config and removing it. The other scrolls the add grid and checks that only the
 * visible part of a cell accepts a click.
 */
package zenvera.x_x.gui;

import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_332;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import zenvera.x_x.TestClient;
import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.module.impl.DropSettingsModule;

import java.nio.file.Path;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class DropSettingsPanelTest {
    /**
     * JUnit supplies a new empty directory for each test, and it is passed to TestClient.start as
     * the game directory.
     */
    @TempDir
    Path gameDir;

    // Side panel at (0,0), main window at (0,0) 400x300: opens the totem's edit view from the adjust list.
    private static void editFirstCustomItem(DropSettingsPanel panel, DropSettingsModule module) {
        panel.handleClick(module, 50, 113, 0, 0, 0, 200); // Adjust custom items
        // Clicks the first row of the adjust list at y=75 in the main window; in both callers the
        // totem_of_undying entry is the only custom item, so this opens its edit view.
        panel.handleMainWindowClick(module, 50, 75, 0, 0, 0, 400, 300);
    }

    @Test
    void perItemScaleWinsSurvivesConfigAndPanelRowsAddAndRemove() {
        TestClient.start(gameDir);
        DropSettingsModule module = new DropSettingsModule();
        module.enable();
        DropSettingsPanel panel = new DropSettingsPanel();
        panel.onOpen();

        panel.handleClick(module, 50, 35, 0, 0, 0, 200); // 2D
        panel.handleClick(module, 30, 70, 0, 0, 0, 200); // global scale slider -> 2.0
        // Ends the drag begun by the slider press before the following clicks.
        panel.clearSliderDrag();
        panel.handleClick(module, 50, 95, 0, 0, 0, 200); // Add custom items
        panel.handleMainWindowClick(module, 50, 50, 0, 0, 0, 400, 300); // search bar
        "totem".chars().forEach(c -> panel.handleChar((char) c));
        panel.handleMainWindowClick(module, 46, 80, 0, 0, 0, 400, 300); // the totem's cell
        // The new custom item is stored under its id with the value 20, and the map holds exactly
        // that one entry.
        assertEquals(Map.of("totem_of_undying", 20), module.getCustomItems());
        panel.handleMainWindowClick(module, 20, 12, 0, 0, 0, 400, 300); // Back

        editFirstCustomItem(panel, module);
        panel.handleMainWindowClick(module, 179, 85, 0, 0, 0, 400, 300); // item scale slider -> 5.0
        panel.onClose(module);

        assertTrue(module.is2DEnabled());
        // The item with its own entry reports its own 5.0, while field_8802 falls back to the
        // global 2.0, so the per-item scale wins.
        assertEquals(5.0f, module.getItemScale(class_1802.field_8288));
        assertEquals(2.0f, module.getItemScale(class_1802.field_8802));

        // Dropping the registered modules and building a new instance before ConfigManager.load
        // shows that the enabled flag, 2D mode and both scales come back from disk rather than
        // from the first instance.
        TestClient.clearModules();
        DropSettingsModule loaded = new DropSettingsModule();
        ConfigManager.load();
        assertTrue(loaded.isEnabled() && loaded.is2DEnabled());
        assertEquals(5.0f, loaded.getItemScale(class_1802.field_8288));
        assertEquals(2.0f, loaded.getItemScale(class_1802.field_8802));

        // A fresh panel over the reloaded module still finds the entry in the adjust list, so the
        // custom item list itself was saved.
        DropSettingsPanel reopened = new DropSettingsPanel();
        reopened.onOpen();
        editFirstCustomItem(reopened, loaded);
        reopened.handleMainWindowClick(loaded, 50, 105, 0, 0, 0, 400, 300); // Remove item
        assertTrue(loaded.getCustomItems().isEmpty());
        // Once the entry is removed, field_8288 drops back to the global 2.0, so removing an item
        // also drops its own scale.
        assertEquals(2.0f, loaded.getItemScale(class_1802.field_8288));
    }

    @Test
    void clicksBesideTheScrolledGridAddNoHiddenItem() {
        class_310 client = TestClient.start(gameDir);
        DropSettingsModule module = new DropSettingsModule();
        DropSettingsPanel panel = new DropSettingsPanel();
        panel.onOpen();
        panel.handleClick(module, 50, 95, 0, 0, 0, 200); // Add custom items
        // The grid is rendered once before the scroll, and the scroll at (50,200) by -1 must
        // report that it was handled.
        panel.renderMainWindow(new class_332(), client.field_1772, module, 0, 0, 400, 300, 0, 0, -1, -1, -1);
        assertTrue(panel.handleMainWindowScroll(50, 200, -1, 0, 0, 400, 300));

        panel.handleMainWindowClick(module, 30, 66, 0, 0, 0, 400, 300); // gap above the grid: the first row's hidden top
        panel.handleMainWindowClick(module, 30, 296, 0, 0, 0, 400, 300); // bottom padding: a clipped row
        // The message supplier prints the map if the assertion fails.
        assertTrue(module.getCustomItems().isEmpty(), module.getCustomItems()::toString);
        panel.handleMainWindowClick(module, 30, 80, 0, 0, 0, 400, 300); // the first row's visible part
        // Only the click on the visible part of the row adds an item, exactly one.
        assertEquals(1, module.getCustomItems().size());
    }
}
