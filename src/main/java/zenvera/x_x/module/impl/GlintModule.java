/*
 * Holds one glint colour setting, purple by default, and exposes it as a packed ARGB int.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.ColorSetting;

import java.awt.Color;

public final class GlintModule extends Module {
    private static GlintModule instance;

    private final ColorSetting colour = new ColorSetting("Colour", new Color(0xA7, 0x50, 0xFF));

    public GlintModule() {
        super("Glint", Category.ITEMS, 0xA7B8D5B5);
        instance = this;
        collectSettings();
    }

    public static GlintModule get() {
        return instance;
    }

    public static boolean isRuntimeEnabled() {
        // Reads the static field into a local once, so the null check and the isEnabled call use
        // the same object. The result is false until an instance has been constructed.
        GlintModule module = instance;
        return module != null && module.isEnabled();
    }

    public int getColour() {
        return colour.getArgb();
    }
}
