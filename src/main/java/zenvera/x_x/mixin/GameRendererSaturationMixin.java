/*
 * Drives SaturationUtil from two class_757 hooks. It calls render just before the first
 * class_276.method_1235(Z) call in method_3192, passing the float the tick counter returns for
 * false. After method_3169 finishes, it passes the new width and height to resize, so
 * SaturationUtil's state follows the window size.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.util.SaturationUtil;

import net.minecraft.class_757;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_757.class)
public class GameRendererSaturationMixin {

    @Inject(
            method = "method_3192",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_276;method_1235(Z)V", ordinal = 0, shift = At.Shift.BEFORE)
    )
    private void x_x$renderSaturation(class_9779 tickCounter, boolean tick, CallbackInfo ci) {
        SaturationUtil.render(tickCounter.method_60637(false));
    }

    @Inject(method = "method_3169", at = @At("TAIL"))
    private void x_x$resizeSaturation(int width, int height, CallbackInfo ci) {
        SaturationUtil.resize(width, height);
    }
}
