/*
 * Holds the crosshair options (size, centring, no-animation and design mode) plus a 15 by 15
 * painted design. The design is saved in a string setting as 8 hex digits of ARGB per pixel.
 * refreshDesignModes decodes that string into the pixels array, and setPixel and clearDesign
 * rewrite the string and decode again, so the two stay in step. usesCustomDesign is true only in
 * Custom mode with at least one pixel whose alpha is non-zero.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.ModeSetting;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.module.setting.StringSetting;

import net.minecraft.class_332;
import net.minecraft.class_4587;

public final class CrosshairModule extends Module {
    public static final int GRID = 15;
    public static final String VANILLA = "Vanilla";
    public static final String CUSTOM = "Custom";

    private static CrosshairModule instance;

    private final NumberSetting size = new NumberSetting("Size", 1.0, 0.5, 3.0, 2);
    private final BooleanSetting center = new BooleanSetting("Center", false);
    private final BooleanSetting noAnimation = new BooleanSetting("No Animation", false);
    private final ModeSetting mode = new ModeSetting("Design", VANILLA, CUSTOM);
    /**
     * Capacity is 225 pixels times 8 hex digits, which is 1800 characters.
     */
    private final StringSetting pixelData = new StringSetting("Pixels", "", GRID * GRID * 8, () -> false);

    private final int[] pixels = new int[GRID * GRID];
    private boolean hasPixels;

    public CrosshairModule() {
        super("Crosshair", Category.HUD, 0xA7B8D5B5);
        instance = this;
        collectSettings();
    }

    public static CrosshairModule get() {
        return instance;
    }

    /** Rebuilds the painted design from its saved setting (after the config is loaded). */
    public void refreshDesignModes() {
        String data = pixelData.getValue();
        hasPixels = false;
        for (int i = 0; i < pixels.length; i++) {
            int at = i * 8;
            int argb = 0;
            // A string shorter than needed leaves the remaining pixels transparent (0). A chunk
            // that is not valid hex also becomes 0, so a truncated or damaged value never throws.
            if (at + 8 <= data.length()) {
                try {
                    // The unsigned parse is needed because opaque colours such as FFFFFFFF exceed
                    // Integer.MAX_VALUE; that value yields -1 instead of failing.
                    argb = Integer.parseUnsignedInt(data.substring(at, at + 8), 16);
                } catch (NumberFormatException ignored) {
                }
            }
            pixels[i] = argb;
            hasPixels |= (argb >>> 24) != 0;
        }
    }

    public boolean usesCustomDesign() {
        return CUSTOM.equals(mode.getMode()) && hasPixels;
    }

    public void renderCustom(class_332 ctx, int screenW, int screenH) {
        // With centring on, float division allows a half-pixel offset; otherwise integer division
        // snaps to whole pixels. For a 320-wide screen, (320 - 15) / 2 gives 152.5 with centring
        // and 152 without.
        float left = isCenterEnabled() ? (screenW - GRID) / 2f : (screenW - GRID) / 2;
        float top = isCenterEnabled() ? (screenH - GRID) / 2f : (screenH - GRID) / 2;
        float s = getSizeScale();
        class_4587 matrices = ctx.method_51448();
        matrices.method_22903();
        // Translating to the grid centre, scaling, then translating back scales the design around
        // its middle, so a larger size grows evenly outward.
        matrices.method_46416(left + GRID / 2f, top + GRID / 2f, 0f);
        matrices.method_22905(s, s, 1f);
        matrices.method_46416(-GRID / 2f, -GRID / 2f, 0f);
        for (int i = 0; i < pixels.length; i++) {
            if ((pixels[i] >>> 24) != 0) {
                int px = i % GRID;
                int py = i / GRID;
                ctx.method_25294(px, py, px + 1, py + 1, pixels[i]);
            }
        }
        matrices.method_22909();
    }

    public int getPixel(int px, int py) {
        // Row-major index with no bounds check. Coordinates outside 0–14 read the wrong pixel or
        // throw.
        return pixels[py * GRID + px];
    }

    public void setPixel(int px, int py, int argb) {
        pixels[py * GRID + px] = argb;
        // Each change rewrites the whole string as 225 pixels of %08X, so a red pixel FFFF0000
        // fills its own 8-character slot.
        StringBuilder data = new StringBuilder(pixels.length * 8);
        for (int p : pixels) {
            data.append(String.format("%08X", p));
        }
        pixelData.setValue(data.toString());
        refreshDesignModes();
    }

    public void clearDesign() {
        pixelData.setValue("");
        refreshDesignModes();
    }

    public float getSizeScale() {
        return size.getValueFloat();
    }

    public boolean isCenterEnabled() {
        return center.getValue();
    }

    public boolean isNoAnimationEnabled() {
        return noAnimation.getValue();
    }

    public NumberSetting getSizeSetting() {
        return size;
    }

    public BooleanSetting getCenterSetting() {
        return center;
    }

    public BooleanSetting getNoAnimationSetting() {
        return noAnimation;
    }

    public ModeSetting getDesignSetting() {
        return mode;
    }
}
