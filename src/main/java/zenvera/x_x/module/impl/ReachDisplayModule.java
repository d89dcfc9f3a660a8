/*
 * Shows the reach of the last hit recorded by CombatHudTracker as text with two decimals, such as
 * "3.12 blocks".
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.util.CombatHudTracker;
import zenvera.x_x.util.HudBounds;

import net.minecraft.class_332;

import java.util.Locale;

public final class ReachDisplayModule extends HudElementModule {
    private static final long SHOW_MS = 3000L;

    private static ReachDisplayModule instance;

    public ReachDisplayModule() {
        super("ReachDisplay", 6, 30);
        instance = this;
        collectSettings();
    }

    public static ReachDisplayModule get() {
        return instance;
    }

    @Override
    protected HudBounds draw(class_332 context) {
        double reach = CombatHudTracker.getLastReach();
        // A negative reach, or a hit more than 3000 ms old, shows 0.00. For example, a hit 3.5
        // seconds ago reads 0.00 blocks.
        if (reach < 0 || System.currentTimeMillis() - CombatHudTracker.getLastHitTime() > SHOW_MS) {
            reach = 0;
        }
        // Locale.ROOT keeps the decimal separator a dot whatever the system locale.
        return drawText(context, String.format(Locale.ROOT, "%.2f blocks", reach));
    }
}
