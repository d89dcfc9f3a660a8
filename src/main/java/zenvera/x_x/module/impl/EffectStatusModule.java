/*
 * Lists the player's active effects one per 10-pixel line, showing name, level and remaining time.
 * It returns bounds covering the widest line and all rows.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.util.HudBounds;

import net.minecraft.class_1293;
import net.minecraft.class_2561;
import net.minecraft.class_332;

public final class EffectStatusModule extends HudElementModule {
    private static final int LINE = 10;

    private static EffectStatusModule instance;

    public EffectStatusModule() {
        super("EffectStatus", 6, 190);
        instance = this;
        collectSettings();
    }

    public static EffectStatusModule get() {
        return instance;
    }

    @Override
    protected HudBounds draw(class_332 context) {
        int width = 0;
        int y = 0;
        for (class_1293 effect : mc.field_1724.method_6026()) {
            String line = effect.method_5579().comp_349().method_5560().getString()
                    + (effect.method_5578() > 0 ? " " + (effect.method_5578() + 1) : "")
                    + " " + formatDuration(effect);
            int end = context.method_51439(mc.field_1772, class_2561.method_43470(line), 0, y, TEXT_COLOR, true);
            width = Math.max(width, end);
            y += LINE;
        }
        // The height leaves out the gap after the last line. Three effects give y = 30 and a
        // height of 29.
        return new HudBounds(0, 0, width, Math.max(0, y - 1));
    }

    private static String formatDuration(class_1293 effect) {
        if (effect.method_48559()) {
            return "**:**";
        }
        // Ticks run at 20 per second, so 1250 ticks is 62 seconds, shown as 1:02.
        int seconds = effect.method_5584() / 20;
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }
}
