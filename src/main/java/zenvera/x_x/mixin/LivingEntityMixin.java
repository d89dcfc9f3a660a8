/*
 * Adjusts client-side behaviour of living entities. It sets the local player's swing duration from
 * the two swing modules, and it suppresses the post-death update and zeroes the death timer while
 * the no-death-animation module is active. It also forwards damage and death events to
 * CombatHudTracker and KillEffectsUtil. Each hook returns early unless a client check passes,
 * either the world's method_8608 or the Fabric environment type.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.NoDeathAnimationModule;
import zenvera.x_x.module.impl.SwingFixModule;
import zenvera.x_x.module.impl.SwingSpeedModule;
import zenvera.x_x.util.CombatHudTracker;
import zenvera.x_x.util.KillEffectsUtil;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1309.class)
public class LivingEntityMixin {

    /**
     * This fixed duration is used alone by SwingFix and serves as the base that SwingSpeed scales.
     */
    private static final int HAND_SWING_DURATION = 6;
    /**
     * This fallback speed applies when the module instance is missing. A speed equal to it leaves
     * the scaled duration at HAND_SWING_DURATION.
     */
    private static final double DEFAULT_SWING_SPEED = 5.0;

    @Inject(method = "method_6028", at = @At("HEAD"), cancellable = true)
    private void x_x$adjustHandSwing(CallbackInfoReturnable<Integer> cir) {
        class_1309 self = (class_1309)(Object)this;
        if (self.method_37908() == null || !self.method_37908().method_8608()) {
            return;
        }

        class_310 client = class_310.method_1551();
        // Only the client's own player is changed; every other entity keeps the original duration.
        if (client.field_1724 != self) return;

        boolean swingFixOn = SwingFixModule.isRuntimeEnabled();
        boolean swingSpeedOn = SwingSpeedModule.isRuntimeEnabled();

        if (!swingFixOn && !swingSpeedOn) return;

        if (swingSpeedOn) {
            SwingSpeedModule swingSpeed = SwingSpeedModule.get();
            double speed = swingSpeed != null ? swingSpeed.getSwingSpeed() : DEFAULT_SWING_SPEED;
            int duration;
            if (swingFixOn) {
                // The speed scales the base linearly and the result is clamped to at least 1. For
                // example, speed 10 gives 6 × 2 = 12, and speed 2 gives 2.4, which rounds to 2.
                double scaled = HAND_SWING_DURATION * (speed / DEFAULT_SWING_SPEED);
                duration = (int) Math.max(1, Math.round(scaled));
            } else {
                // Without SwingFix the speed setting is the duration itself, truncated. For
                // example, 7.8 becomes 7, and anything below 1 becomes 1.
                duration = (int) Math.max(1, speed);
            }
            cir.setReturnValue(duration);
        } else {
            // SwingFix only: use the fixed swing duration.
            cir.setReturnValue(HAND_SWING_DURATION);
        }
    }

    @Inject(method = "method_6108", at = @At("HEAD"), cancellable = true)
    private void x_x$skipDeathAnimation(CallbackInfo ci) {
        class_1309 self = (class_1309)(Object)this;
        // While the module is active, cancelling at the head skips the original post-death update
        // entirely.
        if (!x_x$isNoDeathAnimationActive(self)) return;

        // Skip the vanilla post-death update.
        ci.cancel();
    }

    @Inject(method = "method_5773", at = @At("TAIL"))
    private void x_x$resetDeathTime(CallbackInfo ci) {
        class_1309 self = (class_1309)(Object)this;
        if (!x_x$isNoDeathAnimationActive(self)) return;

        // Keep the death timer at zero while the entity is dead.
        if (!self.method_5805()) {
            self.field_6213 = 0;
        }
    }

    private static boolean x_x$isNoDeathAnimationActive(class_1309 entity) {
        if (entity.method_37908() == null || !entity.method_37908().method_8608()) return false;
        NoDeathAnimationModule module = NoDeathAnimationModule.get();
        return module != null && module.isEnabled();
    }

    @Inject(method = "method_5643", at = @At("TAIL"))
    private void x_x$killEffectsNoteDamage(class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
        if (FabricLoader.getInstance().getEnvironmentType() != EnvType.CLIENT) return;
        // Only calls whose original returned true go on to note damage.
        if (!cir.getReturnValueZ()) return;
        class_1309 self = (class_1309)(Object)this;
        class_310 client = class_310.method_1551();
        // The combo count resets whenever the local player is the one hit.
        if (self == client.field_1724) {
            CombatHudTracker.resetCombo();
        }
        KillEffectsUtil.noteOutgoingDamageIfFromLocalPlayer(self, source);
    }

    /**
     * Plays kill effects when the entity receives status 3 (death).
     */
    @Inject(method = "method_5711", at = @At("HEAD"))
    private void x_x$killEffectsOnDeathStatus(byte status, CallbackInfo ci) {
        if (FabricLoader.getInstance().getEnvironmentType() != EnvType.CLIENT) return;
        // Status 3 is the only value handled, and this path passes null to tryPlayOnClientDeath
        // because it has no damage source.
        if (status != 3) {
            return;
        }
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) {
            return;
        }
        class_1309 self = (class_1309)(Object)this;
        KillEffectsUtil.tryPlayOnClientDeath(self, null);
    }

    @Inject(method = "method_6078", at = @At("TAIL"))
    private void x_x$killEffectsOnDeath(class_1282 damageSource, CallbackInfo ci) {
        // This hook and the status hook can both reach tryPlayOnClientDeath for the same entity;
        // this one passes the real damage source.
        if (FabricLoader.getInstance().getEnvironmentType() != EnvType.CLIENT) return;
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) {
            return;
        }
        class_1309 self = (class_1309)(Object)this;
        KillEffectsUtil.tryPlayOnClientDeath(self, damageSource);
    }
}
