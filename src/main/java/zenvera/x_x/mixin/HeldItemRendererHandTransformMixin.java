/*
 * Runs just before class_759.method_3228 calls method_3233 and applies two modules to the same
 * class_4587 argument that call will use. Which side is the right hand is worked out once from the
 * hand and the player's method_6068. Both modules receive that flag. Because they share one stack,
 * HandTransformModule's changes are in place before ViewmodelChangerModule applies its own.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.HandTransformModule;
import zenvera.x_x.module.impl.ViewmodelChangerModule;

import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import net.minecraft.class_759;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** HandTransform's offsets, then ViewmodelChanger's turn and scale, just before the first-person item is drawn. */
@Mixin(class_759.class)
public abstract class HeldItemRendererHandTransformMixin {
    @Inject(method = "method_3228", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/class_759;method_3233(Lnet/minecraft/class_1309;Lnet/minecraft/class_1799;Lnet/minecraft/class_811;ZLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V"))
    private void x_x$transformHeldItem(class_742 player, float tickDelta, float pitch, class_1268 hand, float swingProgress,
                                       class_1799 item, float equipProgress, class_4587 matrices,
                                       class_4597 vertexConsumers, int light, CallbackInfo ci) {
        // Equality of two tests acts as XNOR: rightHand is true when the hand is field_5808 and
        // method_6068 is field_6183, or when neither holds. For example, field_5808 with the other
        // arm gives false.
        boolean rightHand = (hand == class_1268.field_5808) == (player.method_6068() == class_1306.field_6183);
        HandTransformModule handTransform = HandTransformModule.get();
        // Each module is skipped only when its instance is missing; any enabled check is left to
        // apply.
        if (handTransform != null) handTransform.apply(matrices, rightHand);
        ViewmodelChangerModule viewmodel = ViewmodelChangerModule.get();
        if (viewmodel != null) viewmodel.apply(matrices, rightHand);
    }
}
