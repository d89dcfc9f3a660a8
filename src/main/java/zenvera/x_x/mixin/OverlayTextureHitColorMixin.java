/*
 * At the head of class_4608.method_23209, passes the shadowed texture's method_4525 result to
 * HitColorModule.paintHurtOverlay. method_4524 is called on the texture only when that returns
 * true.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.HitColorModule;

import net.minecraft.class_1043;
import net.minecraft.class_4608;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Repaints the hurt flash half of the overlay texture in HitColor's colour before it is bound. */
@Mixin(class_4608.class)
public abstract class OverlayTextureHitColorMixin {
    @Shadow @Final private class_1043 field_21013;

    @Inject(method = "method_23209", at = @At("HEAD"))
    private void x_x$applyHitColor(CallbackInfo ci) {
        if (HitColorModule.paintHurtOverlay(field_21013.method_4525())) {
            // A false result leaves the texture untouched on this call.
            field_21013.method_4524();
        }
    }
}
