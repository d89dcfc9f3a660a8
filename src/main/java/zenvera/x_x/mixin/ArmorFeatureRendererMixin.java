/*
 * Changes armor rendering in three ways: a hit-flash tint multiplied into the armor color, a
 * texture swap taken from an OptifineCIT layer map, and a visual stack and color override from
 * ArmorChangerModule. The hooked methods pass state to each other through ThreadLocals. The outer
 * method_17157 computes the tint at its head and resets it at return. The per-slot method_4169
 * picks the layer map when it fetches the equipped stack and clears it at return. The argument
 * modifiers on method_23192 read both values. When method_23192 runs outside those brackets, the
 * tint is null or white and the layers are null, so color and texture pass through unchanged.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.ArmorChangerModule;
import zenvera.x_x.module.impl.HitColorModule;
import zenvera.x_x.module.impl.OptifineModule;
import zenvera.x_x.util.ItemStackComponentHelper;
import zenvera.x_x.util.OptifineCITArmorLayers;
import zenvera.x_x.util.OptifineCITRuntime;

import java.awt.Color;

import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_970;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_970.class)
public abstract class ArmorFeatureRendererMixin {

    @Unique
    private static final String RENDER_ARMOR = "renderArmor(Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;Lnet/minecraft/entity/LivingEntity;Lnet/minecraft/entity/EquipmentSlot;ILnet/minecraft/client/render/entity/model/BipedEntityModel;)V";

    /**
     * The entity whose armor this thread is drawing. It is set at the head of method_17157 and
     * removed at its return.
     */
    @Unique
    private static final ThreadLocal<class_1309> x_x$ARMOR_ENTITY = new ThreadLocal<>();

    /**
     * The CIT layer map for the slot being drawn. It is null when no rule matched, which leaves
     * the texture untouched.
     */
    @Unique
    private static final ThreadLocal<OptifineCITArmorLayers> x_x$CIT_ARMOR_LAYERS = new ThreadLocal<>();

    /**
     * Per-thread red, green and blue multipliers. White (1, 1, 1) means no tint. The array is
     * reused across calls instead of being reallocated.
     */
    @Unique
    private static final ThreadLocal<float[]> x_x$HIT_TINT = new ThreadLocal<>();

    @Inject(
            method = "method_17157(Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;ILnet/minecraft/class_1309;FFFFFF)V",
            at = @At("HEAD")
    )
    private void x_x$captureArmorEntity(
            class_4587 matrixStack,
            class_4597 vertexConsumerProvider,
            int light,
            class_1309 entity,
            float limbAngle,
            float limbDistance,
            float tickDelta,
            float animationProgress,
            float headYaw,
            float headPitch,
            CallbackInfo ci
    ) {
        x_x$ARMOR_ENTITY.set(entity);

        // The tint is reset to white on every call, so a previous entity's tint never carries over
        // when this entity takes the early return below.
        float[] tint = x_x$HIT_TINT.get();
        if (tint == null) {
            tint = new float[] {1.0F, 1.0F, 1.0F};
            x_x$HIT_TINT.set(tint);
        }
        tint[0] = 1.0F;
        tint[1] = 1.0F;
        tint[2] = 1.0F;

        HitColorModule module = HitColorModule.get();
        // The tint applies only while field_6235 is positive and the module has armor tint
        // enabled.
        if (module == null || !module.isArmorTintEnabled() || entity == null || entity.field_6235 <= 0) {
            return;
        }

        Color hitColor = module.getHitColor();
        // The divisor is floored at 1 to avoid dividing by zero. For example, field_6235 = 5 and
        // field_6254 = 10 give flash 0.5.
        float flash = (float) entity.field_6235 / Math.max(1, entity.field_6254);
        float tintAlpha = (hitColor.getAlpha() / 255.0F) * module.getArmorTintOpacity();
        // The blend is flash times the color's alpha fraction times the opacity setting. For
        // example, flash 0.5, alpha 255 and opacity 0.6 give 0.3, which is passed with 1.0 and
        // each hit-color channel to method_16439.
        float blend = flash * tintAlpha;
        tint[0] = class_3532.method_16439(blend, 1.0F, hitColor.getRed() / 255.0F);
        tint[1] = class_3532.method_16439(blend, 1.0F, hitColor.getGreen() / 255.0F);
        tint[2] = class_3532.method_16439(blend, 1.0F, hitColor.getBlue() / 255.0F);
    }

    @Inject(
            method = "method_17157(Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;ILnet/minecraft/class_1309;FFFFFF)V",
            at = @At("RETURN")
    )
    private void x_x$releaseArmorEntity(
            class_4587 matrixStack,
            class_4597 vertexConsumerProvider,
            int light,
            class_1309 entity,
            float limbAngle,
            float limbDistance,
            float tickDelta,
            float animationProgress,
            float headYaw,
            float headPitch,
            CallbackInfo ci
    ) {
        // Clearing on return stops a stale entity or tint from affecting armor drawn later on this
        // thread.
        x_x$ARMOR_ENTITY.remove();
        float[] tint = x_x$HIT_TINT.get();
        if (tint != null) {
            tint[0] = 1.0F;
            tint[1] = 1.0F;
            tint[2] = 1.0F;
        }
    }

    @ModifyVariable(
            method = "method_23192",
            at = @At("HEAD"),
            ordinal = 1,
            argsOnly = true
    )
    private int x_x$modifyArmorTintColor(int color) {
        float[] tint = x_x$HIT_TINT.get();
        // With no tint, or a white one, the incoming color is returned bit-for-bit.
        if (tint == null || (tint[0] == 1.0F && tint[1] == 1.0F && tint[2] == 1.0F)) {
            return color;
        }

        int alpha = (color >> 24) & 255;
        // An alpha of zero is raised to 255 so the repacked color stays opaque. For example,
        // 0x00A06040 with tint (1, 0.5, 0.5) becomes 0xFFA03020.
        if (alpha == 0) {
            alpha = 255;
        }

        int red = (color >> 16) & 255;
        int green = (color >> 8) & 255;
        int blue = color & 255;

        // Math.min caps each channel at 255 in case a multiplier exceeds 1.
        red = Math.min(255, Math.round(red * tint[0]));
        green = Math.min(255, Math.round(green * tint[1]));
        blue = Math.min(255, Math.round(blue * tint[2]));

        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    @ModifyVariable(method = "method_23192", at = @At("HEAD"), ordinal = 0, argsOnly = true)
    private class_2960 x_x$modifyArmorTexture(class_2960 texture) {
        // The texture argument (ordinal 0) is swapped for the layer map's mapping of the vanilla
        // texture. If no map is set or nothing maps, the texture is unchanged.
        OptifineCITArmorLayers layers = x_x$CIT_ARMOR_LAYERS.get();
        if (layers == null) {
            return texture;
        }
        class_2960 cit = layers.resolveFromVanilla(texture);
        return cit != null ? cit : texture;
    }

    @Redirect(method = "method_4169(Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;Lnet/minecraft/class_1309;Lnet/minecraft/class_1304;ILnet/minecraft/class_572;)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1309;method_6118(Lnet/minecraft/class_1304;)Lnet/minecraft/class_1799;"))
    private class_1799 x_x$redirectEquippedArmorStack(class_1309 entity, class_1304 slot) {
        // The equipped-stack lookup is replaced. The real stack is fetched, the ArmorChangerModule
        // visual override is applied, and the returned visual stack is what the renderer draws.
        class_1799 original = entity.method_6118(slot);
        class_1799 visual = ArmorChangerModule.applyVisualOverride(original);
        OptifineCITArmorLayers layers = null;
        // CIT rules are matched against the real stack first. The visual replacement is tried only
        // when it is a different non-null object, so the real item's rules take priority.
        if (OptifineModule.isRuntimeEnabled() && OptifineCITRuntime.hasArmorRules()) {
            layers = OptifineCITRuntime.findArmorLayerMap(original);
            if (layers == null && visual != null && visual != original) {
                layers = OptifineCITRuntime.findArmorLayerMap(visual);
            }
        }
        // Removing on a miss ensures the map from an earlier slot is never reused for this one.
        if (layers != null) {
            x_x$CIT_ARMOR_LAYERS.set(layers);
        } else {
            x_x$CIT_ARMOR_LAYERS.remove();
        }
        return visual;
    }

    @Inject(method = "method_4169(Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;Lnet/minecraft/class_1309;Lnet/minecraft/class_1304;ILnet/minecraft/class_572;)V", at = @At("RETURN"))
    private void x_x$clearArmorCitState(CallbackInfo ci) {
        x_x$CIT_ARMOR_LAYERS.remove();
    }

    @Redirect(method = "method_4169(Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;Lnet/minecraft/class_1309;Lnet/minecraft/class_1304;ILnet/minecraft/class_572;)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_9282;method_57470(Lnet/minecraft/class_1799;I)I"))
    private static int x_x$redirectLeatherArmorColor(class_1799 stack, int defaultColor) {
        // The module's custom color is used only outside preview rendering, with the module
        // enabled and a color defined for the stack. Otherwise the color comes from
        // ItemStackComponentHelper.getDyedColor with the given default.
        if (!ArmorChangerModule.isRenderingPreview()) {
            ArmorChangerModule module = ArmorChangerModule.get();
            if (module != null && module.isEnabled()) {
                Integer custom = module.getCustomColorForStack(stack);
                if (custom != null) {
                    return custom;
                }
            }
        }

        return ItemStackComponentHelper.getDyedColor(stack, defaultColor);
    }

}
