/*
 * Forwards every class_312.method_1601 call's button and action to KeybindHandler.onMouseButton
 * before the original runs. Nothing is cancelled, so the game still handles each event itself.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.util.KeybindHandler;

import net.minecraft.class_312;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_312.class)
public class MouseKeybindMixin {

    @Inject(method = "method_1601", at = @At("HEAD"))
    private void x_x$trackButton(long window, int button, int action, int mods, CallbackInfo ci) {
        KeybindHandler.onMouseButton(button, action);
    }
}
