/*
 * Checks that choosing a texture for an item in ItemSwitchPanel writes that texture and an item
 * model into the mod's resource pack, saves the choice in config.json and queues a client reload.
 * It also checks that clearing the choice, or toggling the module off, removes both files again. A
 * 16x16 image saved as ruby.png in the variants folder is the texture on offer.
 * client.reloadCount, read after runTasks, shows one reload for each change on disk and none when
 * saveAndSync has nothing to change.
 */
package zenvera.x_x.gui;

import net.minecraft.class_1011;
import net.minecraft.class_310;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import zenvera.x_x.TestClient;
import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.module.impl.ItemSwitchModule;
import zenvera.x_x.util.CustomItemTextures;
import zenvera.x_x.util.XxResourcePack;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class ItemSwitchPanelTest {
    @TempDir
    Path gameDir;

    /**
     * One panel is shared by the helpers below; JUnit creates a new test instance for each test
     * method, so the panel starts fresh.
     */
    private final ItemSwitchPanel panel = new ItemSwitchPanel();

    @Test
    void switchedItemTextureIsWrittenIntoThePackAndRemovedAgain() throws Exception {
        class_310 client = TestClient.start(gameDir);
        ItemSwitchModule module = new ItemSwitchModule();
        module.enable();
        panel.onOpen();
        Path ruby = CustomItemTextures.getVariantsDir().resolve("ruby.png");
        class_1011 image = new class_1011(16, 16, false);
        // A single set pixel gives the image content of its own for the byte comparison below.
        image.method_4305(3, 4, 0xFF0000FF);
        image.method_4314(ruby);

        // Add item: search "diamond_sword" and pick it, then pick the "ruby" texture
        panel.handleClick(module, 50, 35, 0, 0, 0, 100);
        click(module, 50, 50);
        "diamond_sword".chars().forEach(c -> panel.handleChar((char) c));
        // Picks the searched item from the results row at y=75.
        click(module, 15, 75);
        // Cell x=100 is the ruby texture, while pickTexture with x=15 later clears the choice, as
        // the file checks after it show.
        pickTexture(module, 100);

        Path root = XxResourcePack.getPackRoot().resolve("assets/minecraft");
        Path texture = root.resolve("textures/item/item_switch/diamond_sword.png");
        Path model = root.resolve("models/item/diamond_sword.json");
        // The pack texture must equal ruby.png byte for byte, and the model must point at the
        // item_switch texture path.
        assertArrayEquals(Files.readAllBytes(ruby), Files.readAllBytes(texture));
        assertTrue(Files.readString(model).contains("\"minecraft:item/item_switch/diamond_sword\""));
        assertTrue(Files.readString(ConfigManager.getConfigDir().resolve("config.json")).contains("ruby"));
        client.runTasks();
        assertEquals(1, client.reloadCount);

        pickTexture(module, 15);
        assertFalse(Files.exists(texture));
        assertFalse(Files.exists(model));
        client.runTasks();
        assertEquals(2, client.reloadCount);

        pickTexture(module, 100);
        assertTrue(Files.exists(texture));
        client.runTasks();
        module.toggle();
        assertFalse(Files.exists(texture));
        assertFalse(Files.exists(model));
        client.runTasks();
        // Four reloads: the first pick, the clear, the second pick and the toggle off, each of
        // which changed files.
        assertEquals(4, client.reloadCount);

        // Nothing changed on disk: no reload
        module.saveAndSync();
        client.runTasks();
        assertEquals(4, client.reloadCount);
    }

    private void pickTexture(ItemSwitchModule module, int cellX) {
        // The click at y=85 opens the texture picker for the item, then the click at cellX and
        // y=75 selects a cell in it.
        click(module, 50, 85);
        click(module, cellX, 75);
    }

    private void click(ItemSwitchModule module, double x, double y) {
        // Every click must be consumed, so a layout change that misses a target fails here rather
        // than at a later assertion.
        assertTrue(panel.handleMainWindowClick(module, x, y, 0, 0, 0, 400, 300));
    }
}
