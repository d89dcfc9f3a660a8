/*
 * Swaps the model passed into method_23182 for a shared SimpleItemModel wrapper when the drop
 * settings module has its 2D option on. The HEAD hook on method_23179 records the transformation
 * mode in a field, and the variable hook reads that field back. The swap therefore depends on
 * whichever mode was recorded last. The wrapper is one instance per renderer, re-pointed at each
 * qualifying model.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.DropSettingsModule;
import zenvera.x_x.util.SimpleItemModel;

import net.minecraft.class_1087;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_811;
import net.minecraft.class_918;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_918.class)
public class ItemRenderer2DMixin {

    /**
     * Reused for every swap; setItem re-targets it, so it only reflects the model of the latest
     * qualifying call.
     */
    @Unique private final SimpleItemModel x_x$flattenedModel = new SimpleItemModel();
    /**
     * Null until the first captured call; null never equals field_4318, so no swap happens before
     * then.
     */
    @Unique private class_811 x_x$renderMode;

    @Inject(method = "method_23179(Lnet/minecraft/class_1799;Lnet/minecraft/class_811;ZLnet/minecraft/class_4587;Lnet/minecraft/class_4597;IILnet/minecraft/class_1087;)V", at = @At("HEAD"))
    private void x_x$captureRenderMode(class_1799 itemStack, class_811 transformationMode, boolean leftHand,
                                       class_4587 matrices, class_4597 vertexConsumers, int light,
                                       int overlay, class_1087 model, CallbackInfo ci) {
        x_x$renderMode = transformationMode;
    }

    /**
     * With ordinal 0 and argsOnly, the returned value replaces the first class_1087 argument for
     * the rest of the method.
     */
    @ModifyVariable(method = "method_23182", at = @At("HEAD"), ordinal = 0, argsOnly = true)
    private class_1087 x_x$useSimpleItemModel(class_1087 model, class_1087 modelArg, class_1799 stack,
                                              int light, int overlay, class_4587 matrices, class_4588 vertices) {
        DropSettingsModule dropSettings = DropSettingsModule.get();
        // Any failed check returns the original model: module missing or off, method_7960 true on
        // the stack, method_4712 true on the model, or a recorded mode other than field_4318.
        if (dropSettings != null && dropSettings.isEnabled() && dropSettings.is2DEnabled()
                && !stack.method_7960() && !model.method_4712()
                && this.x_x$renderMode == class_811.field_4318) {
            x_x$flattenedModel.setItem(model);
            return x_x$flattenedModel;
        }
        return model;
    }
}
