/*
 * At the head of class_8673.method_55609, ResourcePackSkipModule.declineOffer receives the offer's
 * id, URL and hash and decides whether to handle it. On true, the method is cancelled and returns
 * the client's current field_1755 in place of the screen it would build. On false, the original
 * runs unchanged. The required flag and prompt are not passed on, so declineOffer cannot see them.
 */
package zenvera.x_x.mixin;

import java.net.URL;
import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_8673;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import zenvera.x_x.module.impl.ResourcePackSkipModule;

@Mixin(class_8673.class)
public abstract class ClientCommonNetworkHandlerPackSkipMixin {
    @Shadow
    @Final
    protected class_310 field_45588;

    // Instead of the confirm screen, decline the offer and stay on the current screen
    @Inject(method = "method_55609", at = @At("HEAD"), cancellable = true)
    private void x_x$skipPackPrompt(UUID id, URL url, String hash, boolean required, class_2561 prompt, CallbackInfoReturnable<class_437> cir) {
        if (ResourcePackSkipModule.declineOffer(field_45588, id, url, hash)) {
            cir.setReturnValue(field_45588.field_1755);
        }
    }
}
