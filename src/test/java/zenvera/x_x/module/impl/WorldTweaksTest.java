/*
 * Checks that the time, full bright and fog colour modules pass the game's values through while
 * off and replace them while on.
 */
package zenvera.x_x.module.impl;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import zenvera.x_x.TestClient;
import zenvera.x_x.module.setting.ColorSetting;
import zenvera.x_x.module.setting.NumberSetting;

import java.awt.Color;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class WorldTweaksTest {
    @TempDir
    Path gameDir;

    @Test
    void timeBrightnessAndFogReachTheGameOnlyWhileOn() {
        TestClient.start(gameDir);
        TimeChangerModule time = new TimeChangerModule();
        FullBrightModule bright = new FullBrightModule();
        FogColourModule fog = new FogColourModule();
        ((NumberSetting) TestClient.setting(time, "Time")).setValue(18000);
        ((ColorSetting) TestClient.setting(fog, "Colour")).set(new Color(255, 0, 51));

        assertEquals(13000L, time.getTimeOfDay(13000L));
        assertEquals(0.5, bright.getGamma(0.5));
        assertArrayEquals(new float[] {0.1F, 0.2F, 0.3F}, fog.getFogColour(0.1F, 0.2F, 0.3F));

        time.enable();
        bright.enable();
        fog.enable();
        // The Time setting, 18000, replaces the game's 13000.
        assertEquals(18000L, time.getTimeOfDay(13000L));
        assertEquals(16.0, bright.getGamma(0.5));
        // The colour (255, 0, 51) becomes 255/255 = 1.0, 0/255 = 0.0 and 51/255 = 0.2, in place of
        // the input fog colour.
        assertArrayEquals(new float[] {1.0F, 0.0F, 0.2F}, fog.getFogColour(0.1F, 0.2F, 0.3F), 0.01F);
    }
}
