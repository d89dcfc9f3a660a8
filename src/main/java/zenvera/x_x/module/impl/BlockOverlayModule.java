/*
 * Supplies the block overlay's fill and outline colours as separate 0–1 channels. The values are
 * read fresh from the two colour settings on each call.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.ColorSetting;

import java.awt.Color;

public final class BlockOverlayModule extends Module {
    private static BlockOverlayModule instance;

    private final ColorSetting fill = new ColorSetting("Fill Color", new Color(255, 255, 255, 40));
    private final ColorSetting outline = new ColorSetting("Outline Color", new Color(0, 0, 0, 160));

    public BlockOverlayModule() {
        super("BlockOverlay", Category.MISC, 0xA7B8D5B5);
        instance = this;
        collectSettings();
    }

    public static BlockOverlayModule get() {
        return instance;
    }

    public float getCachedRed() {
        return channel(fill, 16);
    }

    public float getCachedGreen() {
        return channel(fill, 8);
    }

    public float getCachedBlue() {
        return channel(fill, 0);
    }

    public float getCachedAlpha() {
        return channel(fill, 24);
    }

    public float getCachedOutlineRed() {
        return channel(outline, 16);
    }

    public float getCachedOutlineGreen() {
        return channel(outline, 8);
    }

    public float getCachedOutlineBlue() {
        return channel(outline, 0);
    }

    public float getCachedOutlineAlpha() {
        return channel(outline, 24);
    }

    /**
     * Shifts the packed ARGB value so the wanted byte sits lowest, masks it, then scales it to
     * 0–1. Alpha sits at shift 24, red at 16, green at 8 and blue at 0. For example, the default
     * fill's alpha of 40 gives 40/255, about 0.157. The unsigned shift keeps a high alpha from
     * turning negative.
     */
    private static float channel(ColorSetting setting, int shift) {
        return ((setting.getArgb() >>> shift) & 0xFF) / 255.0F;
    }
}
