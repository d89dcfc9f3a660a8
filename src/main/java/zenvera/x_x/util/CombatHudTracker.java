/*
 * Records reach and a combo count from attacks in static fields for a HUD to read. noteAttack
 * updates reach, combo and hit time on each hit on a class_1309 target. getCombo hides a stale
 * combo by returning 0 once more than three seconds have passed since the last hit, without
 * changing the stored count.
 */
package zenvera.x_x.util;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;

public final class CombatHudTracker {
    private static final long COMBO_TIMEOUT_MS = 3000L;

    /**
     * Stays at -1 until the first recorded hit.
     */
    private static double lastReach = -1.0;
    private static long lastHitTime;
    private static int combo;

    private CombatHudTracker() {
    }

    public static void noteAttack(class_1657 player, class_1297 target) {
        if (player == null || !(target instanceof class_1309)) {
            return;
        }
        long now = System.currentTimeMillis();
        lastReach = Math.sqrt(target.method_5829().method_49271(player.method_33571()));
        // A hit within 3000 ms of the previous one extends the combo, and a later one starts again
        // at 1; the first hit compares against a lastHitTime of 0, so it starts at 1.
        combo = now - lastHitTime <= COMBO_TIMEOUT_MS ? combo + 1 : 1;
        lastHitTime = now;
    }

    public static void resetCombo() {
        // Only the count is cleared; lastReach and lastHitTime keep their values.
        combo = 0;
    }

    public static double getLastReach() {
        return lastReach;
    }

    public static long getLastHitTime() {
        return lastHitTime;
    }

    public static int getCombo() {
        return System.currentTimeMillis() - lastHitTime <= COMBO_TIMEOUT_MS ? combo : 0;
    }
}
