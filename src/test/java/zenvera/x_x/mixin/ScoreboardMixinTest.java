/*
 * Checks the scoreboard mixin's handlers over one simulated frame: start, two background fills,
 * then end. ScoreboardTracker must record the sidebar's combined bounds from the fills. With the
 * module off, the fills pass through unchanged. With Rounded on, the same frame produces thirteen
 * calls in place of the original two fills.
 */
package zenvera.x_x.mixin;

import net.minecraft.class_266;
import net.minecraft.class_332;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import zenvera.x_x.TestClient;
import zenvera.x_x.module.impl.ScoreboardModule;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.util.ScoreboardTracker;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;
import static zenvera.x_x.mixin.ChatHudMixinTest.call;

class ScoreboardMixinTest {
    @TempDir
    Path gameDir;

    private static void frame(ScoreboardMixin hud, class_332 context) throws Exception {
        class_266 objective = new class_266();
        CallbackInfo ci = new CallbackInfo("method_1757", true);
        call(hud, "x_x$onScoreboardRenderStart", context, objective, ci);
        // The two fills together span x 760 to 850 and y 200 to 245: a top strip and the body,
        // each in its own colour.
        call(hud, "x_x$redirectScoreboardFill", context, 760, 200, 850, 209, 0x66000000);
        call(hud, "x_x$redirectScoreboardFill", context, 760, 209, 850, 245, 0x4D000000);
        call(hud, "x_x$onScoreboardRenderEnd", context, objective, ci);
    }

    @Test
    void tracksSidebarBoundsAndRoundsTheNextFrame() throws Exception {
        TestClient.start(gameDir);
        ScoreboardModule module = new ScoreboardModule();
        ScoreboardMixin hud = new ScoreboardMixin() {
        };

        class_332 first = new class_332();
        frame(hud, first);
        assertTrue(ScoreboardTracker.hasBounds());
        assertEquals(760, ScoreboardTracker.getScoreboardX());
        // The width is 850 - 760 = 90; minY comes from the first fill's top and maxY from the
        // second fill's bottom.
        assertEquals(90, ScoreboardTracker.getScoreboardWidth());
        assertEquals(200, ScoreboardTracker.getMinY());
        assertEquals(245, ScoreboardTracker.getMaxY());
        // With the module off, both fills are drawn as given.
        assertEquals(2, first.calls.size());

        ((BooleanSetting) TestClient.setting(module, "Rounded")).setValue(true);
        module.enable();
        class_332 second = new class_332();
        frame(hud, second);
        assertEquals(13, second.calls.size());
        // With Rounded on, the first call is a one-pixel strip inset by 4 on each side (764 to
        // 846) on the top row, in the top strip's colour.
        assertEquals("fill 764,200 846,201 #66000000", second.calls.get(0));
        // The body is redrawn from y 206 to 239 in the top strip's colour, and its own fill is not
        // drawn.
        assertTrue(second.calls.contains("fill 760,206 850,239 #66000000"));
        assertFalse(second.calls.contains("fill 760,209 850,245 #4D000000"));
    }
}
