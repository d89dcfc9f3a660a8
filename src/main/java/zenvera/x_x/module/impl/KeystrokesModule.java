/*
 * Draws a keystroke panel of boxes for W, A, S, D, the two mouse buttons and Space, each of which
 * lights up while its key binding is held. draw lays the boxes out on a fixed grid and returns the
 * panel's full size for the parent's drag bounds.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.util.HudBounds;

import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_315;
import net.minecraft.class_332;

public final class KeystrokesModule extends HudElementModule {
    private static final int KEY = 20;
    private static final int GAP = 2;
    /**
     * Three keys plus two gaps: 3 * 20 + 2 * 2 = 64.
     */
    private static final int WIDTH = KEY * 3 + GAP * 2;
    /**
     * Two mouse boxes with one gap between them: (64 - 2) / 2 = 31 each.
     */
    private static final int HALF = (WIDTH - GAP) / 2;
    private static final int SPACE_HEIGHT = 12;

    private static KeystrokesModule instance;

    public KeystrokesModule() {
        super("Keystrokes", 6, 100);
        instance = this;
        collectSettings();
    }

    public static KeystrokesModule get() {
        return instance;
    }

    @Override
    protected HudBounds draw(class_332 context) {
        class_315 options = mc.field_1690;
        int row2 = KEY + GAP;
        // row3 is 44, two rows of key plus gap. row4 is 44 + 20 + 2 = 66, so the panel's total
        // height is 66 + 12 = 78.
        int row3 = row2 * 2;
        int row4 = row3 + KEY + GAP;
        drawKey(context, options.field_1894, "W", row2, 0, KEY, KEY);
        drawKey(context, options.field_1913, "A", 0, row2, KEY, KEY);
        drawKey(context, options.field_1881, "S", row2, row2, KEY, KEY);
        drawKey(context, options.field_1849, "D", row2 * 2, row2, KEY, KEY);
        drawKey(context, options.field_1886, "LMB", 0, row3, HALF, KEY);
        drawKey(context, options.field_1904, "RMB", WIDTH - HALF, row3, HALF, KEY);
        drawKey(context, options.field_1903, "Space", 0, row4, WIDTH, SPACE_HEIGHT);
        return new HudBounds(0, 0, WIDTH, row4 + SPACE_HEIGHT);
    }

    private void drawKey(class_332 context, class_304 binding, String label, int x, int y, int w, int h) {
        // A null binding draws as released.
        boolean pressed = binding != null && binding.method_1434();
        context.method_25294(x, y, x + w, y + h, pressed ? 0x80FFFFFF : 0x80000000);
        class_2561 text = class_2561.method_43470(label);
        // Centres the label horizontally and vertically, using 8 as the text height.
        int textX = x + (w - mc.field_1772.method_27525(text)) / 2;
        int textY = y + (h - 8) / 2;
        // Pressed keys show black text without a shadow on the light box; released keys show white
        // text with a shadow.
        context.method_51439(mc.field_1772, text, textX, textY, pressed ? 0xFF000000 : TEXT_COLOR, !pressed);
    }
}
