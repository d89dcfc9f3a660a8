/*
 * Rescales attack-cooldown progress for display only while the module is on. Callers that need the
 * unscaled value wrap their read in beginRealCooldownRead() and endRealCooldownRead(). A
 * per-thread depth counter turns the visual scaling off until those calls balance out.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;

import net.minecraft.class_1657;

public final class SwingFixModule extends Module {
    private static final float FIST_COOLDOWN_TICKS = 5f;
    /**
     * A counter rather than a boolean, so nested real reads only reopen visual scaling once the
     * outermost one ends; being thread-local, one thread's reads do not affect another's.
     */
    private static final ThreadLocal<Integer> REAL_COOLDOWN_DEPTH = ThreadLocal.withInitial(() -> 0);
    private static SwingFixModule instance;

    public SwingFixModule() {
        super("SwingFix", Category.ITEMS, 0xA7B8D5B5);
        instance = this;
        collectSettings();
    }

    public static SwingFixModule get() {
        return instance;
    }

    public static boolean isRuntimeEnabled() {
        SwingFixModule module = instance;
        return module != null && module.isEnabled();
    }

    public static void beginRealCooldownRead() {
        REAL_COOLDOWN_DEPTH.set(REAL_COOLDOWN_DEPTH.get() + 1);
    }

    public static void endRealCooldownRead() {
        int depth = REAL_COOLDOWN_DEPTH.get() - 1;
        // The value is clamped at zero, so an extra end call cannot push the depth negative and
        // block later begin calls.
        REAL_COOLDOWN_DEPTH.set(Math.max(0, depth));
    }

    public static boolean shouldApplyVisualCooldown() {
        return isRuntimeEnabled() && REAL_COOLDOWN_DEPTH.get() == 0;
    }

    public static float visualAttackCooldownProgress(class_1657 player, float realProgress) {
        if (player == null) return realProgress;

        // A value of zero or less leaves the progress unchanged, which also avoids dividing by it.
        float perTick = player.method_7279();
        if (perTick <= 0f) return realProgress;

        float scale;
        // At 1 or more the scale is perTick divided by 5, so 10 gives a scale of 2 and a real
        // progress of 0.3 shows as 0.6. Below 1 the scale is 0.2 divided by perTick, so 0.5 gives
        // 0.4 and a progress of 0.5 shows as 0.2. The result is capped at 1.
        if (perTick >= 1f) {
            scale = perTick / FIST_COOLDOWN_TICKS;
        } else {
            scale = 0.2f / Math.max(0.001f, perTick);
        }

        return Math.min(1f, realProgress * scale);
    }
}
