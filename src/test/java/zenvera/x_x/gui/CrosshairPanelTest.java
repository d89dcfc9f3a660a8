/*
 * Paints a custom crosshair in CrosshairPanel's main-window editor: it sets the colour by text,
 * paints with the left button, erases with the right, then saves. The test then loads the config
 * into a new module and checks the exact fills drawn.
 */
package zenvera.x_x.gui;

import net.minecraft.class_332;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import zenvera.x_x.TestClient;
import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.module.impl.CrosshairModule;

import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class CrosshairPanelTest {
    @TempDir
    Path gameDir;

    @Test
    void paintedDesignSurvivesConfigAndIsDrawn() {
        TestClient.start(gameDir);
        CrosshairModule module = new CrosshairModule();
        module.enable();
        CrosshairPanel panel = new CrosshairPanel();
        panel.onOpen();

        int panelHeight = panel.computeHeight(module);
        // This panel row opens the design list in the main window, and the next click picks a
        // design to edit.
        assertTrue(panel.handleClick(module, 20, 90, 0, 0, 0, panelHeight));
        assertTrue(panel.isOccupyingMainWindow());
        assertFalse(panel.isEditView());
        assertTrue(panel.handleMainWindowClick(module, 30, 80, 0, 0, 0, 280, 340));
        assertTrue(panel.isEditView());

        // Six backspaces (259) clear the colour field, "00ff00" is typed, and Enter (257) commits
        // it.
        assertTrue(panel.handleMainWindowClick(module, 40, 259, 0, 0, 0, 280, 340));
        assertTrue(panel.isEditingText());
        for (int i = 0; i < 6; i++) {
            panel.handleKey(259, module);
        }
        "00ff00".chars().forEach(c -> panel.handleChar((char) c));
        assertTrue(panel.handleKey(257, module));
        assertFalse(panel.isEditingText());

        // Cells are 14 px apart here: the click at 138 and drags to 152 and 166 paint three cells
        // in a row.
        assertTrue(panel.handleMainWindowClick(module, 138, 139, 0, 0, 0, 280, 340));
        assertTrue(panel.handleMainWindowDrag(152, 139, 0, 0, 0, 280, 340));
        assertTrue(panel.handleMainWindowDrag(166, 139, 0, 0, 0, 280, 340));
        panel.clearPaintDrag();
        // After clearPaintDrag, a drag paints nothing until a new click.
        assertFalse(panel.handleMainWindowDrag(180, 139, 0, 0, 0, 280, 340));
        // A right click (button 1) at 166 erases the third cell, leaving two.
        assertTrue(panel.handleMainWindowClick(module, 166, 139, 1, 0, 0, 280, 340));
        panel.clearPaintDrag();
        panel.onClose(module);
        ConfigManager.save();

        TestClient.clearModules();
        CrosshairModule loaded = new CrosshairModule();
        ConfigManager.load();
        // The loaded design is used only after refreshDesignModes.
        assertFalse(loaded.usesCustomDesign());
        loaded.refreshDesignModes();
        assertTrue(loaded.usesCustomDesign());

        class_332 context = new class_332();
        loaded.renderCustom(context, 854, 480);
        // On an 854x480 screen, the two cells are 1-pixel fills side by side near the centre, in
        // opaque green.
        assertEquals(List.of("fill 426,239 427,240 #FF00FF00", "fill 427,239 428,240 #FF00FF00"), context.calls);
    }
}
