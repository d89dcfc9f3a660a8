package zenvera.x_x.util;

import net.minecraft.class_1657;
import net.minecraft.class_1829;

/**
 * The attack sound vanilla would play for the current attack on the fake player, whose attack logic is skipped.
 */
public final class FakePlayerAttackContext {
    public enum AttackSound {
        CRIT,
        SWEEP,
        KNOCKBACK_STRONG,
        STRONG,
        WEAK
    }

    private static AttackSound attackSound = AttackSound.STRONG;

    private FakePlayerAttackContext() {
    }

    // Read before the attack resets the cooldown; follows the sound branches of PlayerEntity.attack.
    public static void captureAttackSound(class_1657 player) {
        if (player == null) {
            attackSound = AttackSound.STRONG;
        } else if (player.method_7261(0.5F) <= 0.9F) {
            attackSound = AttackSound.WEAK;
        } else if (player.method_5624()) {
            attackSound = AttackSound.KNOCKBACK_STRONG;
        } else if (player.field_6017 > 0.0F && !player.method_24828() && !player.method_6101()
                && !player.method_5799() && !player.method_5765()) {
            attackSound = AttackSound.CRIT;
        } else if (player.method_24828() && player.method_6047().method_7909() instanceof class_1829) {
            attackSound = AttackSound.SWEEP;
        } else {
            attackSound = AttackSound.STRONG;
        }
    }

    public static void clear() {
        attackSound = AttackSound.STRONG;
    }

    public static AttackSound getAttackSound() {
        return attackSound;
    }
}
