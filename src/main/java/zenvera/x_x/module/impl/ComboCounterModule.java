/*
 * Draws the combat tracker's current combo count followed by the word Combo, for example "3
 * Combo". It returns the bounds from the base's text drawing.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.util.CombatHudTracker;
import zenvera.x_x.util.HudBounds;

import net.minecraft.class_332;

public final class ComboCounterModule extends HudElementModule {
    private static ComboCounterModule instance;

    public ComboCounterModule() {
        super("ComboCounter", 6, 42);
        instance = this;
        collectSettings();
    }

    public static ComboCounterModule get() {
        return instance;
    }

    @Override
    protected HudBounds draw(class_332 context) {
        return drawText(context, CombatHudTracker.getCombo() + " Combo");
    }
}
