/*
 * Cancels class_979.method_17161 at its head for any entity NoElyModule.shouldHideElytra accepts,
 * so none of that call runs for it. Other entities render as usual. The check is made per entity
 * on every call, and a missing module instance changes nothing.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.NoElyModule;

import net.minecraft.class_1309;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_979;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_979.class)
public abstract class ElytraFeatureRendererNoElyMixin {

    @Inject(method = "method_17161(Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;ILnet/minecraft/class_1309;FFFFFF)V", at = @At("HEAD"), cancellable = true)
    private void x_x$hideElytra(class_4587 matrices, class_4597 vertexConsumers, int light, class_1309 entity,
            float limbAngle, float limbDistance, float tickDelta, float animationProgress, float headYaw, float headPitch,
            CallbackInfo ci) {
        NoElyModule module = NoElyModule.get();
        if (module != null && module.shouldHideElytra(entity)) {
            ci.cancel();
        }
    }
}
