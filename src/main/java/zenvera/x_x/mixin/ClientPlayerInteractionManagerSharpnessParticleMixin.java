/*
 * After method_2918 finishes with a player and a target, notifies several helpers of the hit and
 * may spawn extra particles. These steps run first and do not depend on ParticlesModule:
 * armor-stand removal, combat HUD tracking for living targets, a client-side hit on a
 * FakePlayerEntity, and a kill-effects swing note. Then, if ParticlesModule is enabled, 14
 * field_11208 particles are spawned around the target, unless the main-hand item has a positive
 * level of the field_9118 enchantment.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.FakePlayerModule;
import zenvera.x_x.module.impl.ParticlesModule;
import zenvera.x_x.util.CombatHudTracker;
import zenvera.x_x.util.FakePlayerEntity;
import zenvera.x_x.util.KillEffectArmorStandUtil;
import zenvera.x_x.util.KillEffectsUtil;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1890;
import net.minecraft.class_1893;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_636;
import net.minecraft.class_7924;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_636.class)
public class ClientPlayerInteractionManagerSharpnessParticleMixin {

    @Inject(method = "method_2918", at = @At("TAIL"))
    private void x_x$alwaysShowSharpnessParticle(class_1657 player, class_1297 target, CallbackInfo ci) {
        KillEffectArmorStandUtil.tryRemoveOnHit(target);

        if (target instanceof class_1309) {
            CombatHudTracker.noteAttack(player, target);
        }

        if (target instanceof FakePlayerEntity fakePlayer) {
            // A fake player takes the hit only while FakePlayerModule is enabled and the player is
            // non-null.
            FakePlayerModule fakePlayerModule = FakePlayerModule.get();
            if (fakePlayerModule != null && fakePlayerModule.isEnabled() && player != null) {
                fakePlayer.applyClientHit(player);
            }
        }

        if (target instanceof class_1309 livingTarget) {
            KillEffectsUtil.noteClientMeleeSwingOn(livingTarget);
        }

        // Always spawn hit particles when ParticlesModule is enabled.
        ParticlesModule particlesModule = ParticlesModule.get();
        if (particlesModule == null || !particlesModule.isEnabled() || player == null || target == null || player.method_37908() == null) {
            return;
        }

        // Only skip the particles if Sharpness has an actual level (> 0) on the main-hand item.
        try {
            // The enchantment registry comes from the player's registry lookup. If the entry is
            // missing, the level check is skipped and particles are spawned.
            var registryLookup = player.method_56673();
            var enchantments = registryLookup.method_46762(class_7924.field_41265);
            var sharpnessEntry = enchantments.method_46746(class_1893.field_9118).orElse(null);
            if (sharpnessEntry != null) {
                int sharpnessLevel = class_1890.method_8225(sharpnessEntry, player.method_6047());
                if (sharpnessLevel > 0) {
                    return;
                }
            }
        } catch (Exception ignored) {
            // If enchantment lookup fails, fall back to forcing particles.
        }

        class_243 targetPos = target.method_19538();
        ThreadLocalRandom random = ThreadLocalRandom.current();
        for (int i = 0; i < 14; i++) {
            // The spread radius is at least 0.35, otherwise 0.7 times method_17681. For example, a
            // value of 0.6 gives radius 0.42 and horizontal offsets within ±0.21.
            double radiusXz = Math.max(0.35, target.method_17681() * 0.7);
            double ox = (random.nextDouble() - 0.5D) * radiusXz;
            // Vertical offset reaches up to 0.9 times method_17682, with a floor of 0.2. For
            // example, 1.8 gives offsets in [0, 1.62).
            double oy = random.nextDouble() * Math.max(0.2, target.method_17682() * 0.9);
            double oz = (random.nextDouble() - 0.5D) * radiusXz;
            // Horizontal velocity is within ±0.125 and vertical velocity is 0 to 0.12, so
            // particles drift outward and upward.
            double vx = (random.nextDouble() - 0.5D) * 0.25D;
            double vy = 0.0D + (random.nextDouble() * 0.12D);
            double vz = (random.nextDouble() - 0.5D) * 0.25D;
            player.method_37908().method_8406(class_2398.field_11208, targetPos.field_1352 + ox, targetPos.field_1351 + oy, targetPos.field_1350 + oz, vx, vy, vz);
        }
    }
}
