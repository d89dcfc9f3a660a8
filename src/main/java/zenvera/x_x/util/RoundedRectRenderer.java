package zenvera.x_x.util;

import net.minecraft.class_332;

public final class RoundedRectRenderer {
    private RoundedRectRenderer() {
    }

    /** A filled rectangle with rounded corners, drawn as one fill per corner row plus the middle band. */
    public static void draw(class_332 context, int x, int y, int w, int h, int radius, int argb) {
        if (w <= 0 || h <= 0) {
            return;
        }
        int r = Math.max(0, Math.min(radius, Math.min(w, h) / 2));
        for (int row = 0; row < r; row++) {
            double dy = r - row - 0.5;
            int inset = (int) Math.round(r - Math.sqrt(r * r - dy * dy));
            context.method_25294(x + inset, y + row, x + w - inset, y + row + 1, argb);
            context.method_25294(x + inset, y + h - row - 1, x + w - inset, y + h - row, argb);
        }
        context.method_25294(x, y + r, x + w, y + h - r, argb);
    }
}
