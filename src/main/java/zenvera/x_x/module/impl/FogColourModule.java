/*
 * While enabled, replaces the incoming fog colour with the configured colour's red, green and blue
 * as 0–1 floats. While disabled, it returns the input unchanged. The setting's alpha is ignored.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.ColorSetting;

import java.awt.Color;

public final class FogColourModule extends Module {
    private static FogColourModule instance;

    private final ColorSetting colour = new ColorSetting("Colour", new Color(240, 167, 184, 255));

    public FogColourModule() {
        super("FogColour", Category.MISC, 0xA7B8D5B5);
        instance = this;
        collectSettings();
    }

    public static FogColourModule get() {
        return instance;
    }

    public float[] getFogColour(float red, float green, float blue) {
        if (!isEnabled()) {
            return new float[] {red, green, blue};
        }
        int rgb = colour.getArgb();
        // The default 240, 167, 184 gives about 0.941, 0.655 and 0.722.
        return new float[] {((rgb >> 16) & 0xFF) / 255.0F, ((rgb >> 8) & 0xFF) / 255.0F, (rgb & 0xFF) / 255.0F};
    }
}
