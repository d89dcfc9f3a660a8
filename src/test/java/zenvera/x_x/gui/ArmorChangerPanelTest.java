/*
 * Drives ArmorChangerPanel by fixed coordinates on a panel and a 400x300 main window at 0,0. A
 * rule is built from the item the player holds, then edited through the rule's rows. The first
 * test checks that only leather of the exact dye colour is recoloured and that a new module reads
 * the rule back from armor_changer.json. The second checks that a Netherite armor type is drawn
 * beside the original and replaces the helmet.
 */
package zenvera.x_x.gui;

import net.minecraft.class_1304;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_332;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import zenvera.x_x.TestClient;
import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.module.impl.ArmorChangerModule;
import zenvera.x_x.module.setting.ColorSetting;
import zenvera.x_x.util.ItemStackComponentHelper;

import java.awt.Color;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class ArmorChangerPanelTest {
    @TempDir
    Path gameDir;

    private static class_1799 dyed(class_1792 item, int rgb) {
        // Builds a stack of the item with its dye colour set to rgb through the component helper.
        class_1799 stack = new class_1799(item);
        ItemStackComponentHelper.setDyedColor(stack, rgb);
        return stack;
    }

    @Test
    void ruleMadeInPanelRecoloursMatchingLeatherAndSurvivesReload() {
        class_310 client = TestClient.start(gameDir);
        class_1792 leatherChest = class_1802.field_8577;
        // The stack goes into the player's equipment slot that "Add Held Item" reads.
        client.field_1724.method_5673(class_1304.field_6173, dyed(leatherChest, 0x112233));
        ArmorChangerModule module = new ArmorChangerModule();
        module.enable();

        ArmorChangerPanel panel = new ArmorChangerPanel();
        panel.onOpen();
        // These coordinates hit fixed rows of the layout; moving a row in the panel changes which
        // control each click reaches.
        assertTrue(panel.handleClick(module, 50, 40, 0, 0, 0, 100)); // Add Held Item
        assertEquals(1, module.getRules().size());
        assertTrue(panel.handleClick(module, 50, 60, 0, 0, 0, 100)); // Adjust Items
        assertTrue(panel.handleMainWindowClick(module, 50, 55, 0, 0, 0, 400, 300)); // the rule's row
        assertTrue(panel.isEditingRule());
        assertTrue(panel.handleMainWindowClick(module, 50, 120, 0, 0, 0, 400, 300)); // Target Color row
        // The colour row does not change the colour itself; it leaves a pending popup, which is
        // taken here once.
        ColorSetting target = panel.consumePendingColorPopup();
        assertEquals("Target Color", target.getName());
        target.set(new Color(0x3366FF));
        // The rule is marked dirty before onClose, and onClose writes armor_changer.json, as
        // checked below.
        module.markSaveDirty();
        panel.onClose(module);

        // Matching uses the exact dye colour: 0x112233 maps to 0x3366FF, while 0x445566 and a
        // different item give null.
        assertEquals(0x3366FF, module.getCustomColorForStack(dyed(leatherChest, 0x112233)));
        assertNull(module.getCustomColorForStack(dyed(leatherChest, 0x445566)));
        assertNull(module.getCustomColorForStack(new class_1799(class_1802.field_8058)));

        assertTrue(Files.isRegularFile(ConfigManager.getConfigDir().resolve("armor_changer.json")));
        TestClient.clearModules();
        // No ConfigManager.load call: the new module restores its enabled state and rule from the
        // file on construction.
        ArmorChangerModule reloaded = new ArmorChangerModule();
        assertTrue(reloaded.isEnabled());
        assertEquals(0x3366FF, reloaded.getCustomColorForStack(dyed(leatherChest, 0x112233)));
        assertNull(reloaded.getCustomColorForStack(dyed(leatherChest, 0x445566)));
    }

    @Test
    void netheriteTypeChosenInPanelIsDrawnAndReplacesTheHelmet() {
        class_310 client = TestClient.start(gameDir);
        client.field_1724.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8805));
        ArmorChangerModule module = new ArmorChangerModule();
        module.enable();

        ArmorChangerPanel panel = new ArmorChangerPanel();
        panel.onOpen();
        assertTrue(panel.handleClick(module, 50, 40, 0, 0, 0, 100)); // Add Held Item
        assertTrue(panel.handleClick(module, 50, 60, 0, 0, 0, 100)); // Adjust Items
        assertTrue(panel.handleMainWindowClick(module, 50, 55, 0, 0, 0, 400, 300)); // the rule's row
        // One click on this row moves the type from Diamond to Netherite.
        assertTrue(panel.handleMainWindowClick(module, 50, 100, 0, 0, 0, 400, 300)); // Armor type: Diamond -> Netherite
        assertEquals("Netherite", module.getRules().get(0).getTargetArmorType());

        class_332 context = new class_332();
        // The preview draws the original diamond helmet and its netherite replacement.
        panel.renderMainWindow(context, client.field_1772, module, 0, 0, 400, 300, 0, 0, -1, -1, -1);
        assertTrue(context.calls.stream().anyMatch(c -> c.startsWith("item 1 minecraft:diamond_helmet ")), context.calls::toString);
        assertTrue(context.calls.stream().anyMatch(c -> c.startsWith("item 1 minecraft:netherite_helmet ")), context.calls::toString);
        // The replacement stack's item is the netherite helmet drawn in the preview.
        assertSame(class_1802.field_22027,
                module.getVisualArmorReplacement(new class_1799(class_1802.field_8805)).method_7909());
    }
}
