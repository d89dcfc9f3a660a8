/*
 * Renders each HUD element module into a recording class_332 at a set position and compares the
 * drawn text and fills. It then checks that the module draws nothing and drops its bounds once
 * field_1842 is set. CombatHudTracker feeds the reach and combo modules, and CpsModule's static
 * button hook feeds the click display. The test client's world supplies the second player that the
 * attacks hit.
 */
package zenvera.x_x.module.impl;

import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1294;
import net.minecraft.class_310;
import net.minecraft.class_332;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import zenvera.x_x.TestClient;
import zenvera.x_x.util.CombatHudTracker;
import zenvera.x_x.util.HudBounds;

import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class HudModulesTest {
    @TempDir
    Path gameDir;

    private class_310 client;

    @BeforeEach
    void start() {
        client = TestClient.start(gameDir);
    }

    /**
     * Enables, places and renders the module once, returning the recorded calls in draw order.
     */
    private List<String> drawAt(HudElementModule module, int x, int y) {
        module.enable();
        module.setHudPosition(x, y);
        class_332 context = new class_332();
        module.onRender(context, 1f);
        return context.calls;
    }

    /**
     * Returns the first world entity that is not client.field_1724, failing if the world holds no
     * other.
     */
    private class_1297 steve() {
        for (class_1297 entity : client.field_1687.method_18112()) {
            if (entity != client.field_1724) {
                return entity;
            }
        }
        throw new AssertionError("no second player");
    }

    private void assertHiddenWithHud(HudElementModule module) {
        // With field_1842 true, onRender must draw nothing and getHudBounds must return null.
        client.field_1690.field_1842 = true;
        class_332 context = new class_332();
        module.onRender(context, 1f);
        assertTrue(context.calls.isEmpty());
        assertNull(module.getHudBounds());
    }

    @Test
    void fpsShowsFrameRate() {
        FpsModule fps = new FpsModule();
        assertEquals(List.of("text \"60 FPS\" 10,20 #FFFFFFFF"), drawAt(fps, 10, 20));
        // The bounds are the draw position plus a 36 by 9 box around "60 FPS".
        assertEquals(new HudBounds(10, 20, 36, 9), fps.getHudBounds());
        assertHiddenWithHud(fps);
    }

    @Test
    void cpsShowsLeftAndRightClicks() {
        CpsModule cps = new CpsModule();
        // Only action 1 counts: two left presses and one right press show as "2 | 1", and the
        // release (action 0) adds nothing.
        CpsModule.onMouseButton(0, 1);
        CpsModule.onMouseButton(0, 0);
        CpsModule.onMouseButton(0, 1);
        CpsModule.onMouseButton(1, 1);
        assertEquals(List.of("text \"2 | 1 CPS\" 30,40 #FFFFFFFF"), drawAt(cps, 30, 40));
        assertHiddenWithHud(cps);
    }

    @Test
    void keystrokesLightThePressedKey() {
        KeystrokesModule keys = new KeystrokesModule();
        client.field_1690.field_1894.method_23481(true);
        List<String> calls = drawAt(keys, 10, 20);
        // field_1894 is held, so its W cell fills #80FFFFFF with black text, while the unpressed A
        // cell below fills #80000000 with white text.
        assertEquals("fill 32,20 52,40 #80FFFFFF", calls.get(0));
        assertEquals("text \"W\" 39,26 #FF000000", calls.get(1));
        assertEquals("fill 10,42 30,62 #80000000", calls.get(2));
        assertEquals("text \"A\" 17,48 #FFFFFFFF", calls.get(3));
        assertTrue(calls.contains("text \"Space\" 27,88 #FFFFFFFF"));
        assertHiddenWithHud(keys);
    }

    @Test
    void reachShowsLastHitDistance() {
        ReachDisplayModule reach = new ReachDisplayModule();
        CombatHudTracker.noteAttack(client.field_1724, steve());
        assertEquals(List.of("text \"2.70 blocks\" 5,5 #FFFFFFFF"), drawAt(reach, 5, 5));
        assertHiddenWithHud(reach);
    }

    @Test
    void comboCountsHitsSinceReset() {
        ComboCounterModule combo = new ComboCounterModule();
        // resetCombo clears hits left over from other tests, so the count is exactly the two
        // attacks below.
        CombatHudTracker.resetCombo();
        CombatHudTracker.noteAttack(client.field_1724, steve());
        CombatHudTracker.noteAttack(client.field_1724, steve());
        assertEquals(List.of("text \"2 Combo\" 7,9 #FFFFFFFF"), drawAt(combo, 7, 9));
        assertHiddenWithHud(combo);
    }

    @Test
    void clockShowsHoursAndMinutes() {
        ClockModule clock = new ClockModule();
        List<String> calls = drawAt(clock, 100, 3);
        assertEquals(1, calls.size());
        // The clock shows the real time, so only its shape is checked: hours 00 to 23 and minutes
        // 00 to 59.
        assertTrue(calls.get(0).matches("text \"([01]\\d|2[0-3]):[0-5]\\d\" 100,3 #FFFFFFFF"), calls.get(0));
        assertHiddenWithHud(clock);
    }

    @Test
    void effectStatusListsEffectsWithTimeLeft() {
        EffectStatusModule effects = new EffectStatusModule();
        // Amplifier 1 shows as level 2. A duration of 1210 shows as 1:00, since 1210 / 20 = 60.5
        // seconds cut to whole seconds.
        client.field_1724.method_6092(new class_1293(class_1294.field_5904, 1210, 1));
        assertEquals(List.of("text \"Speed 2 1:00\" 6,50 #FFFFFFFF"), drawAt(effects, 6, 50));
        assertHiddenWithHud(effects);
    }
}
