/*
 * Replaces the default drawing of a dropped item stack with a physics-style pose when the drop
 * settings module is enabled with physics on and 2D mode off. The head injection seeds the
 * shadowed random from the stack, resolves the model, poses the matrix stack for resting or
 * airborne, applies the per-item scale and hands the copies to x_x$renderStackCopies. It then
 * calls the superclass render and cancels the original. The push before the try and the pop in
 * finally keep the matrix stack balanced even if drawing throws.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.DropSettingsModule;

import net.minecraft.class_1087;
import net.minecraft.class_1542;
import net.minecraft.class_1792;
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
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_916.class)
public abstract class ItemEntityRendererPhysicsMixin extends class_897<class_1542> {
    @Shadow @Final private class_918 field_4726;
    @Shadow @Final private class_5819 field_4725;

    protected ItemEntityRendererPhysicsMixin(class_5617.class_5618 ctx) {
        super(ctx);
    }

    @Shadow private static int method_56855(int stackSize) {
        throw new AssertionError();
    }

    @Inject(method = "method_3996(Lnet/minecraft/class_1542;FFLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V",
            at = @At("HEAD"), cancellable = true)
    private void x_x$renderPhysics(class_1542 itemEntity, float entityYaw, float tickDelta,
                                   class_4587 matrices, class_4597 vertexConsumers, int light, CallbackInfo ci) {
        DropSettingsModule module = DropSettingsModule.get();
        // If any of these checks fails, the method returns without cancelling and the original
        // renderer draws the item unchanged, so 2D mode takes precedence over physics.
        if (module == null || !module.isEnabled() || !module.isPhysicsEnabled() || module.is2DEnabled()) {
            return;
        }

        class_1799 stack = itemEntity.method_6983();
        if (stack.method_7960()) {
            // Allow vanilla to handle (no-op).
            return;
        }

        // Replace vanilla 3D transform stack for non-2D items.
        matrices.method_22903();
        try {
            // Reseeding on every call gives the copy jitter in x_x$renderStackCopies the same
            // sequence each frame for the same stack; for example, an item value of 5 plus a
            // method_7919 value of 2 gives seed 7.
            long seed = class_1792.method_7880(stack.method_7909()) + stack.method_7919();
            this.field_4725.method_43052(seed);

            // Resolving through field_4726.method_4019 lets the injection in
            // ItemRendererOptifineCITMixin substitute the returned model here too.
            class_1087 model = this.field_4726.method_4019(stack, itemEntity.method_37908(), null, itemEntity.method_5628());
            boolean hasDepth = model.method_4712();

            int count = method_56855(stack.method_7947());

            // These three components of the model's transformation vector set the lift above the
            // ground and the Z spacing of flat copies.
            float groundScaleX = model.method_4709().field_4303.field_4285.x();
            float groundScaleY = model.method_4709().field_4303.field_4285.y();
            float groundScaleZ = model.method_4709().field_4303.field_4285.z();

            boolean onGround = itemEntity.method_24828();
            float age = itemEntity.method_6985() + tickDelta;

            if (onGround) {
                // Resting on the ground: lie flat on one side.
                float sit = 0.02f + 0.25f * groundScaleZ;
                matrices.method_46416(0.0f, sit, 0.0f);
                float restingYaw = itemEntity.field_7203 * 57.295776f;
                // The entity id's parity fixes the side for each entity: an even id rolls +90
                // degrees and an odd id rolls -90.
                float side = ((itemEntity.method_5628() & 1) == 0) ? 90.0f : -90.0f;
                matrices.method_22907(class_7833.field_40716.rotationDegrees(restingYaw));
                matrices.method_22907(class_7833.field_40714.rotationDegrees(side));
            } else {
                // Airborne: bob and tumble faster with speed.
                float bob = class_3532.method_15374(age / 10.0f + itemEntity.field_7203) * 0.1f + 0.1f;
                matrices.method_46416(0.0f, bob + 0.25f * groundScaleY, 0.0f);

                float speed = (float) itemEntity.method_18798().method_1033();
                // The speed is the length of the velocity vector. At speed 0 the tumble rate is 12
                // per age unit and the spin is 8, while at speed 0.1 they become 20 and 12.
                float tumble = age * (12.0f + speed * 80.0f) + itemEntity.field_7203 * 57.295776f;
                float yawSpin = age * (8.0f + speed * 40.0f);
                matrices.method_22907(class_7833.field_40716.rotationDegrees(yawSpin));
                matrices.method_22907(class_7833.field_40714.rotationDegrees(tumble));
            }

            float scale = module.getItemScale(stack.method_7909());
            // Scaling is skipped when the factor is within 0.001 of 1.
            if (Math.abs(scale - 1.0f) > 0.001f) {
                matrices.method_22905(scale, scale, scale);
            }

            // Render all pseudo-copies with the physics model transform.
            x_x$renderStackCopies(stack, model, hasDepth, count, matrices, vertexConsumers, light,
                    groundScaleX, groundScaleY, groundScaleZ);
        } finally {
            matrices.method_22909();
        }

        // The superclass render runs after the pop, and cancel then stops the original body from
        // drawing the item a second time.
        super.method_3936(itemEntity, entityYaw, tickDelta, matrices, vertexConsumers, light);
        ci.cancel();
    }

    @Unique
    private void x_x$renderStackCopies(class_1799 stack, class_1087 model, boolean hasDepth, int count,
                                       class_4587 matrices, class_4597 vertexConsumers, int light,
                                       float scaleX, float scaleY, float scaleZ) {
        // A flat model is first shifted back by half the total spacing so the column of copies is
        // centred. For example, count 3 with scaleZ 1 moves -0.09375 on Z, and the loop then steps
        // +0.09375 after each copy. X and Y offsets are always zero because their factor is -0.0.
        if (!hasDepth) {
            float offsetX = -0.0f * (count - 1) * 0.5f * scaleX;
            float offsetY = -0.0f * (count - 1) * 0.5f * scaleY;
            float offsetZ = -0.09375f * (count - 1) * 0.5f * scaleZ;
            matrices.method_46416(offsetX, offsetY, offsetZ);
        }

        for (int i = 0; i < count; i++) {
            // Each copy is pushed and popped so its jitter does not carry over, but the Z step for
            // flat copies is applied after the pop and does accumulate.
            matrices.method_22903();
            // The first copy sits at the base pose. Later copies get up to ±0.15 of random offset
            // on each axis when the model has depth, or up to ±0.075 in X and Y only when it is
            // flat, so flat copies keep their Z slot.
            if (i > 0) {
                if (hasDepth) {
                    float rx = (this.field_4725.method_43057() * 2.0f - 1.0f) * 0.15f;
                    float ry = (this.field_4725.method_43057() * 2.0f - 1.0f) * 0.15f;
                    float rz = (this.field_4725.method_43057() * 2.0f - 1.0f) * 0.15f;
                    matrices.method_46416(rx, ry, rz);
                } else {
                    float rx = (this.field_4725.method_43057() * 2.0f - 1.0f) * 0.15f * 0.5f;
                    float ry = (this.field_4725.method_43057() * 2.0f - 1.0f) * 0.15f * 0.5f;
                    matrices.method_46416(rx, ry, 0.0f);
                }
            }
            // Each copy is drawn with display context field_4318 and overlay field_21444, using
            // the model already resolved by the caller.
            this.field_4726.method_23179(stack, class_811.field_4318, false, matrices, vertexConsumers, light,
                    class_4608.field_21444, model);
            matrices.method_22909();
            if (!hasDepth) {
                matrices.method_46416(0.0f, 0.0f, 0.09375f * scaleZ);
            }
        }
    }
}
