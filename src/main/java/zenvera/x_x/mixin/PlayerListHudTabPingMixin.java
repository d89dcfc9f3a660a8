/*
 * While TabPingModule exists and is enabled, replaces the drawing done by class_355.method_1923:
 * renderPing gets the context, the client's field_1772, width, position and the entry's
 * method_2959 value, and the original is cancelled. When the module is off or missing, the
 * original method draws as usual.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.TabPingModule;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_355;
import net.minecraft.class_640;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_355.class)
public abstract class PlayerListHudTabPingMixin {

    @Inject(method = "method_1923(Lnet/minecraft/class_332;IIILnet/minecraft/class_640;)V", at = @At("HEAD"), cancellable = true)
    private void x_x$renderPingText(class_332 context, int width, int x, int y, class_640 entry, CallbackInfo ci) {
        TabPingModule module = TabPingModule.get();
        if (module != null && module.isEnabled()) {
            module.renderPing(context, class_310.method_1551().field_1772, width, x, y, entry.method_2959());
            ci.cancel();
        }
    }
}
