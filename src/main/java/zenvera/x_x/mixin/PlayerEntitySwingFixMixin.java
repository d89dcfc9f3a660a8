/*
 * Lets SwingFixModule replace the attack-cooldown progress seen by the client's own player. It
 * also brackets method_7324 with beginRealCooldownRead and endRealCooldownRead for that player.
 * The HEAD and RETURN hooks on method_7324 mark that span, and the method_7261 hook passes the
 * original result through visualAttackCooldownProgress.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.SwingFixModule;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1657.class)
public abstract class PlayerEntitySwingFixMixin {

    /**
     * Runs at RETURN, so getReturnValueF already holds the original progress that the module may
     * replace.
     */
    @Inject(method = "method_7261", at = @At("RETURN"), cancellable = true)
    private void x_x$visualCooldownProgress(float baseTime, CallbackInfoReturnable<Float> cir) {
        if (!SwingFixModule.shouldApplyVisualCooldown()) return;
        // Bails out outside the client environment before class_310 is touched.
        if (FabricLoader.getInstance().getEnvironmentType() != EnvType.CLIENT) return;

        class_1657 self = (class_1657)(Object)this;
        // Leaves the value unchanged when the world is null or method_8608 returns false.
        if (self.method_37908() == null || !self.method_37908().method_8608()) return;

        class_310 client = class_310.method_1551();
        // Reference check: only the instance held in field_1724 gets the visual value, and other
        // players keep the original.
        if (client.field_1724 != self) return;

        cir.setReturnValue(SwingFixModule.visualAttackCooldownProgress(self, cir.getReturnValueF()));
    }

    @Inject(method = "method_7324", at = @At("HEAD"))
    private void x_x$beginRealCooldownForAttack(class_1297 target, CallbackInfo ci) {
        if (FabricLoader.getInstance().getEnvironmentType() != EnvType.CLIENT) return;
        class_1657 self = (class_1657)(Object)this;
        class_310 client = class_310.method_1551();
        // Runs only for the local player, so each begin is matched by the end hook when
        // method_7324 returns normally.
        if (client.field_1724 == self) {
            SwingFixModule.beginRealCooldownRead();
        }
    }

    @Inject(method = "method_7324", at = @At("RETURN"))
    private void x_x$endRealCooldownForAttack(class_1297 target, CallbackInfo ci) {
        if (FabricLoader.getInstance().getEnvironmentType() != EnvType.CLIENT) return;
        class_1657 self = (class_1657)(Object)this;
        class_310 client = class_310.method_1551();
        if (client.field_1724 == self) {
            SwingFixModule.endRealCooldownRead();
        }
    }
}
