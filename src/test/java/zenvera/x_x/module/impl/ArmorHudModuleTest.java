/*
 * Checks that ArmorHudModule draws the client's four diamond armour pieces in a row and records
 * their bounds, and that it draws nothing and clears the bounds once field_1842 is set on the
 * client's options.
 */
package zenvera.x_x.module.impl;

import net.minecraft.class_310;
import net.minecraft.class_332;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import zenvera.x_x.TestClient;
import zenvera.x_x.util.HudBounds;

import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class ArmorHudModuleTest {
    @TempDir
    Path gameDir;

    @Test
    void drawsArmourRowAndRecordsBounds() {
        class_310 client = TestClient.start(gameDir);
        ArmorHudModule hud = new ArmorHudModule();
        hud.enable();
        class_332 context = new class_332();
        hud.onRender(context, 1f);

        List<String> items = context.calls.stream().filter(c -> c.startsWith("item ")).toList();
        // Helmet to boots, left to right, all at y=80, with x at 6, 21, 36 and 50.
        assertEquals(List.of("item 1 minecraft:diamond_helmet 6,80", "item 1 minecraft:diamond_chestplate 21,80",
                "item 1 minecraft:diamond_leggings 36,80", "item 1 minecraft:diamond_boots 50,80"), items);
        // The bounds start at the first item and are 57 wide and 13 high.
        assertEquals(new HudBounds(6, 80, 57, 13), hud.getHudBounds());

        client.field_1690.field_1842 = true;
        class_332 hidden = new class_332();
        hud.onRender(hidden, 1f);
        assertTrue(hidden.calls.isEmpty());
        assertNull(hud.getHudBounds());
    }
}
