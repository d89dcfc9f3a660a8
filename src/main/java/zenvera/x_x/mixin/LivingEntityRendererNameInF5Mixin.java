/*
 * Forces class_922.method_4055 to return true for the client's own entity field_1724, provided
 * field_1690.method_31044().method_31034() is false and NameTweaksModule's name-in-F5 option is
 * on. Any other entity or case falls through to the original method.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.NameTweaksModule;

import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_922.class)
public abstract class LivingEntityRendererNameInF5Mixin {

    @Inject(method = "method_4055(Lnet/minecraft/class_1309;)Z", at = @At("HEAD"), cancellable = true)
    private void x_x$showOwnNameInF5(class_1309 entity, CallbackInfoReturnable<Boolean> cir) {
        class_310 client = class_310.method_1551();
        NameTweaksModule nameTweaks = NameTweaksModule.get();
        // The null check on client comes first, so the field reads that follow never run on a null
        // client.
        if (client != null && entity == client.field_1724
            && !client.field_1690.method_31044().method_31034()
            && nameTweaks != null && nameTweaks.isNameInF5Enabled()) {
            cir.setReturnValue(true);
        }
    }
}
