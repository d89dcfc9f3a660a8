/*
 * Draws the current local time as zero-padded 24-hour HH:mm text, for example 09:05 or 21:40. It
 * uses the HUD element base's text helper, whose result becomes the element's bounds.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.util.HudBounds;

import net.minecraft.class_332;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

public final class ClockModule extends HudElementModule {
    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("HH:mm");

    private static ClockModule instance;

    public ClockModule() {
        super("Clock", 6, 54);
        instance = this;
        collectSettings();
    }

    public static ClockModule get() {
        return instance;
    }

    @Override
    protected HudBounds draw(class_332 context) {
        return drawText(context, LocalTime.now().format(FORMAT));
    }
}
