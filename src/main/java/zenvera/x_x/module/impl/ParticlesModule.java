/*
 * Holds the colour and size settings for totem and crit particles and returns them as separate
 * 0–255 channel values and scale factors. The primary and secondary colours each give red, green
 * and blue through one shared shift-and-mask helper, and alpha straight from the setting. Both
 * enabled getters require the module to be on as well as their own toggle. The colour and size
 * getters do not check the enabled state, so callers gate on isTotemEnabled() or isCritEnabled().
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.ColorSetting;
import zenvera.x_x.module.setting.NumberSetting;

import java.awt.Color;

public final class ParticlesModule extends Module {
    private static ParticlesModule instance;

    private final BooleanSetting totemEnabled = new BooleanSetting("Totem Enabled", false);
    private final ColorSetting totemPrimary = new ColorSetting("Totem Primary", new Color(255, 255, 0, 255));
    private final ColorSetting totemSecondary = new ColorSetting("Totem Secondary", new Color(0, 255, 0, 255));
    /**
     * The size is a percentage: the default 100 gives a scale of 1.0.
     */
    private final NumberSetting totemSize = new NumberSetting("Totem Size", 100.0, 30.0, 120.0, 0);

    private final BooleanSetting critEnabled = new BooleanSetting("Crit Enabled", false);
    private final ColorSetting critPrimary = new ColorSetting("Crit Primary", new Color(240, 240, 240, 255));
    private final ColorSetting critSecondary = new ColorSetting("Crit Secondary", new Color(120, 220, 255, 255));
    private final NumberSetting critSize = new NumberSetting("Crit Size", 100.0, 30.0, 120.0, 0);

    public ParticlesModule() {
        super("Particles", Category.MISC, 0xA7B8D5B5);
        instance = this;
        collectSettings();
    }

    public static ParticlesModule get() {
        return instance;
    }

    public boolean isTotemEnabled() {
        return isEnabled() && totemEnabled.getValue();
    }

    public boolean isCritEnabled() {
        return isEnabled() && critEnabled.getValue();
    }

    public int getTotemRed() {
        return channel(totemPrimary, 16);
    }

    public int getTotemGreen() {
        return channel(totemPrimary, 8);
    }

    public int getTotemBlue() {
        return channel(totemPrimary, 0);
    }

    public int getTotemAlpha() {
        return totemPrimary.getAlpha();
    }

    public int getTotemRed2() {
        return channel(totemSecondary, 16);
    }

    public int getTotemGreen2() {
        return channel(totemSecondary, 8);
    }

    public int getTotemBlue2() {
        return channel(totemSecondary, 0);
    }

    public int getTotemAlpha2() {
        return totemSecondary.getAlpha();
    }

    /**
     * The stored percentage is divided by 100, so 30 gives 0.3 and 120 gives 1.2; zero or a
     * negative value falls back to 100, so the scale is never zero or negative.
     */
    public double getTotemScaleFactor() {
        double pct = totemSize.getValue();
        if (pct <= 0.0) pct = 100.0;
        return pct / 100.0;
    }

    public int getCritRed() {
        return channel(critPrimary, 16);
    }

    public int getCritGreen() {
        return channel(critPrimary, 8);
    }

    public int getCritBlue() {
        return channel(critPrimary, 0);
    }

    public int getCritAlpha() {
        return critPrimary.getAlpha();
    }

    public int getCritRed2() {
        return channel(critSecondary, 16);
    }

    public int getCritGreen2() {
        return channel(critSecondary, 8);
    }

    public int getCritBlue2() {
        return channel(critSecondary, 0);
    }

    public int getCritAlpha2() {
        return critSecondary.getAlpha();
    }

    /**
     * Shifts the packed ARGB value right and keeps the low byte: for 0xFFFFFF00, shift 16 gives
     * 255 for red, shift 8 gives 255 for green and shift 0 gives 0 for blue.
     */
    private static int channel(ColorSetting setting, int shift) {
        return (setting.getArgb() >> shift) & 0xFF;
    }

    public double getCritScaleFactor() {
        double pct = critSize.getValue();
        if (pct <= 0.0) pct = 100.0;
        return pct / 100.0;
    }
}
