/*
 * Unit tests for four setting types: NumberSetting clamping and step size, ModeSetting
 * wrap-around, ColorSetting keeping its hue through zero brightness, and StringSetting truncation.
 */
package zenvera.x_x.module;

import org.junit.jupiter.api.Test;
import zenvera.x_x.module.setting.ColorSetting;
import zenvera.x_x.module.setting.ModeSetting;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.module.setting.StringSetting;

import java.awt.Color;

import static org.junit.jupiter.api.Assertions.*;

class SettingsTest {
    @Test
    void numberClampsAndStepsByDecimals() {
        // Default 5, range 1 to 20 and 1 decimal, which gives a step of 0.1 as checked below.
        NumberSetting n = new NumberSetting("N", 5, 1, 20, 1);
        n.setValue(99);
        assertEquals(20, n.getValue());
        n.setValue(-3);
        assertEquals(1, n.getValue());
        assertEquals(0.1, n.getStep(), 1e-9);
        // Zero decimals gives a step of 1.0.
        assertEquals(1.0, new NumberSetting("X", 6, 0, 10000, 0, () -> false).getStep());
    }

    @Test
    void modeWrapsBothWays() {
        ModeSetting m = new ModeSetting("M", "a", "b", "c");
        // previous from the first mode wraps to the last, and next from the last wraps back to the
        // first.
        m.previous();
        assertEquals("c", m.getMode());
        m.next();
        assertEquals("a", m.getMode());
    }

    @Test
    void colorKeepsHueWhenBrightnessIsZero() {
        ColorSetting c = new ColorSetting("C", new Color(255, 0, 0));
        c.setHue(0.5f);
        // Brightness 0 gives opaque black, but the stored hue 0.5 must survive, so restoring
        // brightness gives 0xFF00FFFF rather than the starting red.
        c.setSaturationBrightness(1f, 0f);
        assertEquals(0xFF000000, c.getArgb());
        c.setSaturationBrightness(1f, 1f);
        assertEquals(0.5f, c.getHue());
        assertEquals(0xFF00FFFF, c.getArgb());
    }

    @Test
    void stringIsCutToMaxLength() {
        // With a maximum length of 4, setValue keeps the first four characters.
        StringSetting s = new StringSetting("S", "x", 4, null);
        s.setValue("123456");
        assertEquals("1234", s.getValue());
    }
}
