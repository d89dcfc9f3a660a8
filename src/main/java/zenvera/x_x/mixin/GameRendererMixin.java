/*
 * Adds two hooks to method_3171 of class_757. Both act only while the shadowed field_4006 is a
 * non-empty stack matching class_1802.field_8288: one can cancel the whole method, and the other
 * rewrites its scale calls. Each reads TotemDisplayModule.get() and treats a null module as off;
 * hiding checks isTotemHidden, while scaling checks isEnabled.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.TotemDisplayModule;
import zenvera.x_x.util.KillEffectsUtil;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_757.class)
public class GameRendererMixin {

    @Shadow
    private class_1799 field_4006;

    /**
     * The checks run in order. A non-matching item or an active KillEffectsUtil bypass leaves
     * drawing untouched, so the bypass wins even when the module is set to hide the item.
     */
    @Inject(method = "method_3171", at = @At("HEAD"), cancellable = true)
    private void x_x$hideTotemFloatingItem(class_332 context, float tickDelta, CallbackInfo ci) {
        if (!x_x$isTotemFloatingItem()) {
            return;
        }
        if (KillEffectsUtil.isTotemPopBypassActive()) {
            return;
        }
        TotemDisplayModule module = TotemDisplayModule.get();
        if (module != null && module.isTotemHidden()) {
            ci.cancel();
        }
    }

    /**
     * Setting require = 0 lets loading go on even if no scale call matches, and every matching
     * call in the method is redirected. With a factor of 0.5, a call of (2, 2, 1) becomes (1, 1,
     * 1), because z is never scaled.
     */
    @Redirect(
            method = "method_3171",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_4587;method_22905(FFF)V"),
            require = 0
    )
    private void x_x$scaleTotemFloatingItem(class_4587 matrices, float x, float y, float z) {
        if (!x_x$isTotemFloatingItem()) {
            matrices.method_22905(x, y, z);
            return;
        }
        TotemDisplayModule module = TotemDisplayModule.get();
        if (module != null && module.isEnabled()) {
            float factor = module.getScaleFactor();
            matrices.method_22905(x * factor, y * factor, z);
        } else {
            matrices.method_22905(x, y, z);
        }
    }

    private boolean x_x$isTotemFloatingItem() {
        return field_4006 != null
                && !field_4006.method_7960()
                && field_4006.method_31574(class_1802.field_8288);
    }
}
