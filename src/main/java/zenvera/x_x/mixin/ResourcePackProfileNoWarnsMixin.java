package zenvera.x_x.mixin;

import net.minecraft.class_3281;
import net.minecraft.class_3288;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import zenvera.x_x.module.impl.NoPackWarnsModule;

@Mixin(class_3288.class)
public abstract class ResourcePackProfileNoWarnsMixin {
    // A compatible pack gets no red warning in the list and no confirmation when enabled
    @Inject(method = "method_14460", at = @At("HEAD"), cancellable = true)
    private void x_x$noPackWarns(CallbackInfoReturnable<class_3281> cir) {
        if (NoPackWarnsModule.isRuntimeEnabled()) {
            cir.setReturnValue(class_3281.field_14224);
        }
    }
}
