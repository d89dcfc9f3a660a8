/*
 * At the return of class_638.class_5271.method_217, TimeChangerModule.getTimeOfDay receives the
 * original long, and its result is returned instead. With no module instance the original value
 * passes through, so the module decides whether to alter it.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.TimeChangerModule;

import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_638.class_5271.class)
public abstract class ClientWorldPropertiesTimeMixin {

    @Inject(method = "method_217()J", at = @At("RETURN"), cancellable = true)
    private void x_x$changeTimeOfDay(CallbackInfoReturnable<Long> cir) {
        TimeChangerModule module = TimeChangerModule.get();
        if (module != null) {
            cir.setReturnValue(module.getTimeOfDay(cir.getReturnValue()));
        }
    }
}
