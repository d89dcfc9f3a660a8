/*
 * When DropSettingsModule is enabled with 2D on, takes over the target's method_3996 from its
 * head. It draws the item entity's stack as a row of copies, spaced along Z with small random X
 * and Y jitter. It then calls the base class_897.method_3936 and cancels the original render. An
 * empty stack returns without cancelling, so the original render still runs for it, as it does
 * whenever the module is off.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.DropSettingsModule;

import net.minecraft.class_1087;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_5819;
import net.minecraft.class_7833;
import net.minecraft.class_811;
import net.minecraft.class_897;
import net.minecraft.class_916;
import net.minecraft.class_918;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_916.class)
public abstract class ItemEntityRenderer2DMixin extends class_897<class_1542> {
    @Final
    @Shadow
    private class_918 field_4726;
    @Final
    @Shadow private class_5819 field_4725;

    protected ItemEntityRenderer2DMixin(class_5617.class_5618 ctx) {
        super(ctx);
    }

    @Shadow
    private static int method_56856(class_1799 stack) {
        return 0;
    }

    @Shadow
    private static int method_56855(int count) {
        return 0;
    }

    @Inject(method = "method_3996(Lnet/minecraft/class_1542;FFLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V", at = @At("HEAD"), cancellable = true)
    public void x_x$render2D(
            class_1542 itemEntity,
            float yaw,
            float tickDelta,
            class_4587 matrixStack,
            class_4597 vertexConsumerProvider,
            int light,
            CallbackInfo ci
    ) {
        DropSettingsModule dropSettings = DropSettingsModule.get();

        if (dropSettings != null && dropSettings.isEnabled() && dropSettings.is2DEnabled()) {
            class_1799 itemStack = itemEntity.method_6983();
            if (itemStack.method_7960()) {
                return;
            }

            matrixStack.method_22903();

            // Seeding with method_56856(itemStack) makes the jitter sequence depend only on that
            // seed, so it repeats each frame while the seed stays the same.
            field_4725.method_43052(method_56856(itemStack));
            class_1087 bakedModel = field_4726.method_4019(itemStack, itemEntity.method_37908(), null, itemEntity.method_5628());
            field_4673 = 0.15f;

            // Sine of (age + tickDelta)/10 plus field_7203, scaled by 0.1 and raised by 0.1, so
            // the bob ranges from 0 to 0.2.
            float bob = class_3532.method_15374((itemEntity.method_6985() + tickDelta) / 10.0f + itemEntity.field_7203) * 0.1f + 0.1f;
            float groundScaleY = bakedModel.method_4709().method_3503(class_811.field_4318).field_4285.y();
            // Lift is the bob plus a quarter of the Y scale of the model's field_4318 transform.
            // Example: a bob of 0.1 and a Y scale of 0.5 give 0.225.
            matrixStack.method_46416(0.0f, bob + 0.25f * groundScaleY, 0.0f);
            matrixStack.method_22907(field_4676.method_24197());
            matrixStack.method_22907(class_7833.field_40716.rotationDegrees(180.0f));

            // The module's per-item scale is applied uniformly before the copy offsets, so the
            // spacing scales with it.
            float scale = dropSettings.getItemScale(itemStack.method_7909());
            matrixStack.method_22905(scale, scale, scale);

            float scaleX = bakedModel.method_4709().field_4303.field_4285.x();
            float scaleY = bakedModel.method_4709().field_4303.field_4285.y();
            float scaleZ = bakedModel.method_4709().field_4303.field_4285.z();
            int renderedAmount = method_56855(itemStack.method_7947());
            // The X and Y factors are zero, so only Z shifts. Example: 3 copies with scaleZ 1 give
            // offsetZ = -0.09375*2*0.5 = -0.09375.
            float offsetX = -0.0f * (renderedAmount - 1) * 0.5f * scaleX;
            float offsetY = -0.0f * (renderedAmount - 1) * 0.5f * scaleY;
            float offsetZ = -0.09375f * (renderedAmount - 1) * 0.5f * scaleZ;

            matrixStack.method_46416(offsetX, offsetY, offsetZ);

            for (int copyIndex = 0; copyIndex < renderedAmount; ++copyIndex) {
                matrixStack.method_22903();

                // The first copy is drawn unjittered. Later copies shift X and Y by up to ±0.075
                // each.
                if (copyIndex > 0) {
                    float rx = (field_4725.method_43057() * 2.0f - 1.0f) * 0.15f * 0.5f;
                    float ry = (field_4725.method_43057() * 2.0f - 1.0f) * 0.15f * 0.5f;

                    matrixStack.method_46416(rx, ry, 0.0f);
                }

                field_4726.method_23179(itemStack, class_811.field_4318, false, matrixStack, vertexConsumerProvider, light, class_4608.field_21444, bakedModel);

                // Popping before the Z advance keeps the jitter per copy, while the 0.0425*scaleZ
                // step accumulates across copies on the outer matrix.
                matrixStack.method_22909();
                matrixStack.method_46416(0.0f * scaleX, 0.0f * scaleY, 0.0425f * scaleZ);
            }

            matrixStack.method_22909();

            // The base class render runs with the same arguments before cancelling, so only the
            // target's own item drawing is skipped.
            super.method_3936(itemEntity, yaw, tickDelta, matrixStack, vertexConsumerProvider, light);
            ci.cancel(); // 仅在需要修改时取消，让原版逻辑在未开启时运行
        }
    }
}
