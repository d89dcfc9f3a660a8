/*
 * Cancels the static class_4603.method_23070 at its head while a NoFireModule exists and is
 * enabled. The check runs on every call, so toggling the module takes effect at the next one.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.NoFireModule;

import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4603;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Hides the first-person fire overlay while NoFire is on; other entities' flames are EntityRenderDispatcherNoFireMixin's. */
@Mixin(class_4603.class)
public abstract class InGameOverlayRendererNoFireMixin {

    @Inject(method = "method_23070(Lnet/minecraft/class_310;Lnet/minecraft/class_4587;)V", at = @At("HEAD"), cancellable = true)
    private static void x_x$hideOwnFire(class_310 client, class_4587 matrices, CallbackInfo ci) {
        NoFireModule module = NoFireModule.get();
        // Unlike hooks that defer to a module method, this one tests isEnabled itself.
        if (module != null && module.isEnabled()) {
            ci.cancel();
        }
    }
}
