/*
 * Exposes the hitbox drawing settings as plain floats and booleans for a renderer: a main colour,
 * a target colour, a line width from 0.5 to 5, a range-colour toggle and a look-vector toggle.
 * Both colours are split into channels in the 0..1 range by one shared helper, so callers never
 * handle packed ints.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.ColorSetting;
import zenvera.x_x.module.setting.NumberSetting;

import java.awt.Color;

public final class HitBoxesModule extends Module {
    private static HitBoxesModule instance;

    private final ColorSetting color = new ColorSetting("Color", new Color(255, 255, 255, 255));
    private final NumberSetting lineWidth = new NumberSetting("Line Width", 1.0, 0.5, 5.0, 1);
    private final BooleanSetting rangeColor = new BooleanSetting("Range Color", false);
    private final ColorSetting targetColor = new ColorSetting("Target Color", new Color(255, 80, 80, 255));
    private final BooleanSetting lookVector = new BooleanSetting("Look Vector", true);

    public HitBoxesModule() {
        super("HitBoxes", Category.PLAYER, 0xA7B8D5B5);
        instance = this;
        collectSettings();
    }

    public static HitBoxesModule get() {
        return instance;
    }

    public float getCachedRed() {
        return channel(color, 16);
    }

    public float getCachedGreen() {
        return channel(color, 8);
    }

    public float getCachedBlue() {
        return channel(color, 0);
    }

    public float getCachedAlpha() {
        return channel(color, 24);
    }

    public float getCachedLineWidth() {
        return lineWidth.getValueFloat();
    }

    public boolean getCachedRangeColorEnabled() {
        return rangeColor.getValue();
    }

    public float getCachedTargetRed() {
        return channel(targetColor, 16);
    }

    public float getCachedTargetGreen() {
        return channel(targetColor, 8);
    }

    public float getCachedTargetBlue() {
        return channel(targetColor, 0);
    }

    public float getCachedTargetAlpha() {
        return channel(targetColor, 24);
    }

    public boolean getCachedShowLookVector() {
        return lookVector.getValue();
    }

    /**
     * Takes one 8-bit channel out of the packed ARGB value: shift 24 gives alpha, 16 red, 8 green
     * and 0 blue. The mask keeps the result within 0..255 before the division maps it to 0..1.
     */
    private static float channel(ColorSetting setting, int shift) {
        // For 0xFF50A0FF with shift 8: 0xFF50A0FF >>> 8 is 0x00FF50A0, masking gives 0xA0 = 160,
        // and 160 / 255 is about 0.627.
        return ((setting.getArgb() >>> shift) & 0xFF) / 255.0F;
    }
}
