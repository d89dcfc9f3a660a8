/*
 * Forces the cape visibility check on class_1657 to return true for the client's own player when a
 * custom cape is selected and has an active texture. Every other part, player or state falls
 * through to the original check.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.CapesModule;
import zenvera.x_x.util.CustomCapes;

import net.minecraft.class_1657;
import net.minecraft.class_1664;
import net.minecraft.class_310;
import net.minecraft.class_742;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1657.class)
public class PlayerEntityCapeVisibleMixin {

    /**
     * Only adjusts the returned "skin part visibility" bit for the cape part,
     * while leaving all other checks intact.
     */
    @Inject(method = "method_7348", at = @At("HEAD"), cancellable = true)
    private void x_x$forceCustomCapeVisible(class_1664 part, CallbackInfoReturnable<Boolean> cir) {
        if (part != class_1664.field_7559) return; // cape
        class_1657 self = (class_1657)(Object)this;
        // Only class_742 instances pass, so other class_1657 subclasses keep the original result.
        if (!(self instanceof class_742 player)) return;

        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null) return;
        // Compares method_5667 values with equals rather than references, so a different instance
        // carrying the same identifier still matches.
        if (!player.method_5667().equals(client.field_1724.method_5667())) return;

        CapesModule capes = CapesModule.get();
        if (capes == null || !capes.isEnabled() || !capes.hasCustomCapeSelected()) return;
        if (!CustomCapes.hasActiveTexture()) return;

        // Setting a return value at HEAD cancels the original method, so its own checks are
        // skipped.
        cir.setReturnValue(true);
    }
}
