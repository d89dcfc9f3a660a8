/*
 * Redirects three calls inside class_329.method_1736: the sprite draw method_52706, the region
 * draw method_52708, and RenderSystem.blendFuncSeparate. It also adds a hook at that method's
 * return. Both draw redirects can first wrap the draw in a horizontal stretch about screen centre,
 * taken from VisualRatioModule. When CrosshairModule is enabled, they then replace the main
 * crosshair with custom rendering, recentre it, or scale it about its own centre, and otherwise
 * issue the original call unchanged. The blend redirect and the return hook work as a pair: the
 * first may tint the shader colour, and the second restores white afterwards.
 */
package zenvera.x_x.mixin;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import zenvera.x_x.module.impl.CrosshairModule;
import zenvera.x_x.module.impl.VisualRatioModule;

import net.minecraft.class_2960;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_329.class)
public class InGameHudCrosshairMixin {

    /**
     * Four crosshair textures: field_45304 is the main sprite, and the other three are treated as
     * attack-indicator textures.
     */
    @Shadow
    @Final
    private static class_2960 field_45304;

    @Shadow
    @Final
    private static class_2960 field_45305;

    @Shadow
    @Final
    private static class_2960 field_45306;

    @Shadow
    @Final
    private static class_2960 field_45307;

    @Redirect(
            method = "method_1736",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_332;method_52706(Lnet/minecraft/class_2960;IIII)V")
    )
    private void x_x$drawCrosshairOrCustom(
            class_332 ctx,
            class_2960 texture,
            int x, int y,
            int w, int h
    ) {
        int screenW = ctx.method_51421();
        int screenH = ctx.method_51443();
        CrosshairModule module = CrosshairModule.get();
        boolean moduleOn = module != null && module.isEnabled();
        // The custom design replaces only field_45304 drawn at exactly 15x15; other sizes of the
        // same texture fall through to the normal path.
        boolean mainCrosshair = texture.equals(field_45304) && w == 15 && h == 15;
        float stretchX = VisualRatioModule.getHudStretchX(screenW, screenH);
        // Stretch is skipped when the factor is within 0.0001 of 1 or the screen has no size. For
        // example, 1.00005 draws unstretched.
        boolean stretch = Math.abs(stretchX - 1.0f) > 0.0001f && screenW > 0 && screenH > 0;

        class_4587 matrices = ctx.method_51448();

        // Translate, scale and translate back keep the screen centre fixed. Example: screenW 1920
        // and stretchX 0.75 move x=1060 to 960+100*0.75=1035.
        if (stretch) {
            matrices.method_22903();
            matrices.method_46416(screenW / 2f, screenH / 2f, 0);
            matrices.method_22905(stretchX, 1f, 1f);
            matrices.method_46416(-screenW / 2f, -screenH / 2f, 0);
        }

        try {
            // Returning here skips the original sprite entirely, and the finally block still pops
            // the stretch matrix.
            if (moduleOn && module.usesCustomDesign() && mainCrosshair) {
                // Starts the custom drawing from the default blend and opaque white colour.
                RenderSystem.defaultBlendFunc();
                RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
                module.renderCustom(ctx, screenW, screenH);
                return;
            }

            float size = moduleOn ? module.getSizeScale() : 1f;
            boolean hudTexture = x_x$isCrosshairHudTexture(texture);
            // The w and h checks keep the centre and pivot maths away from empty sprites.
            boolean center = moduleOn && module.isCenterEnabled() && hudTexture && w > 0 && h > 0;
            boolean scale = moduleOn && hudTexture && Math.abs(size - 1f) > 0.0001f && w > 0 && h > 0;

            if (center || scale) {
                float drawX = x;
                float drawY = y;
                if (center) {
                    // Example: screenW 427 and w 15 give drawX 206.0. Attack-indicator textures
                    // sit 9 px below the vertical centre, so screenH 240 gives drawY 129.
                    drawX = (screenW - w) / 2f;
                    if (x_x$isAttackIndicatorTexture(texture)) {
                        drawY = screenH / 2f - 7f + 16f;
                    } else {
                        drawY = (screenH - h) / 2f;
                    }
                }

                // The sprite is moved to its centre, scaled, moved back by half its size, then
                // drawn at 0,0 so it grows around its centre. With size 2 and w 15, it spans cx-15
                // to cx+15.
                if (scale) {
                    float cx = drawX + w / 2f;
                    float cy = drawY + h / 2f;
                    matrices.method_22903();
                    matrices.method_46416(cx, cy, 0);
                    matrices.method_22905(size, size, 1f);
                    matrices.method_46416(-w / 2f, -h / 2f, 0);
                    ctx.method_52706(texture, 0, 0, w, h);
                    matrices.method_22909();
                } else {
                    // Without scaling, the position is rounded to whole pixels, so (428-15)/2 =
                    // 206.5 draws at 207.
                    ctx.method_52706(texture, Math.round(drawX), Math.round(drawY), w, h);
                }
                return;
            }

            ctx.method_52706(texture, x, y, w, h);
        } finally {
            // Pops only what the stretch branch pushed, keeping the stack balanced on every return
            // path.
            if (stretch) {
                matrices.method_22909();
            }
        }
    }

    @Redirect(
            method = "method_1736",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_332;method_52708(Lnet/minecraft/class_2960;IIIIIIII)V")
    )
    private void x_x$drawCrosshairProgress(
            class_332 ctx,
            class_2960 texture,
            int texW, int texH,
            int u, int v,
            int x, int y,
            int w, int h
    ) {
        int screenW = ctx.method_51421();
        int screenH = ctx.method_51443();
        CrosshairModule module = CrosshairModule.get();
        boolean moduleOn = module != null && module.isEnabled();
        float stretchX = VisualRatioModule.getHudStretchX(screenW, screenH);
        boolean stretch = Math.abs(stretchX - 1.0f) > 0.0001f && screenW > 0 && screenH > 0;

        class_4587 matrices = ctx.method_51448();

        if (stretch) {
            matrices.method_22903();
            matrices.method_46416(screenW / 2f, screenH / 2f, 0);
            matrices.method_22905(stretchX, 1f, 1f);
            matrices.method_46416(-screenW / 2f, -screenH / 2f, 0);
        }

        try {
            float size = moduleOn ? module.getSizeScale() : 1f;
            boolean hudTexture = x_x$isCrosshairHudTexture(texture);
            boolean center = moduleOn && module.isCenterEnabled() && hudTexture && w > 0 && h > 0;
            boolean scale = moduleOn && hudTexture && Math.abs(size - 1f) > 0.0001f && w > 0 && h > 0;

            if (center || scale) {
                float drawX = x;
                float drawY = y;
                if (center) {
                    // Centres by the full texture width texW rather than the drawn width w. The
                    // bar's left edge therefore stays put while w changes; the pivot below uses
                    // texW and texH for the same reason.
                    drawX = (screenW - texW) / 2f;
                    // Unlike the sprite redirect, this always uses the attack-indicator row, with
                    // no texture check.
                    drawY = screenH / 2f - 7f + 16f;
                }

                if (scale) {
                    float cx = drawX + texW / 2f;
                    float cy = drawY + texH / 2f;
                    matrices.method_22903();
                    matrices.method_46416(cx, cy, 0);
                    matrices.method_22905(size, size, 1f);
                    matrices.method_46416(-texW / 2f, -texH / 2f, 0);
                    ctx.method_52708(texture, texW, texH, u, v, 0, 0, w, h);
                    matrices.method_22909();
                } else {
                    ctx.method_52708(texture, texW, texH, u, v, Math.round(drawX), Math.round(drawY), w, h);
                }
                return;
            }

            ctx.method_52708(texture, texW, texH, u, v, x, y, w, h);
        } finally {
            if (stretch) {
                matrices.method_22909();
            }
        }
    }

    @Redirect(
            method = "method_1736",
            at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/systems/RenderSystem;blendFuncSeparate(Lcom/mojang/blaze3d/platform/GlStateManager$class_4535;Lcom/mojang/blaze3d/platform/GlStateManager$class_4534;Lcom/mojang/blaze3d/platform/GlStateManager$class_4535;Lcom/mojang/blaze3d/platform/GlStateManager$class_4534;)V")
    )
    private void x_x$crosshairBlendFunc(
            GlStateManager.class_4535 srcColor,
            GlStateManager.class_4534 dstColor,
            GlStateManager.class_4535 srcAlpha,
            GlStateManager.class_4534 dstAlpha
    ) {
        CrosshairModule module = CrosshairModule.get();
        if (module != null && module.isEnabled()) {
            // The custom design gets the default blend with no tint.
            if (module.usesCustomDesign()) {
                RenderSystem.defaultBlendFunc();
                return;
            }
            if (module.isNoAnimationEnabled()) {
                RenderSystem.defaultBlendFunc();
                float gray = 0.76f;
                // Tints all three colour channels to 0.76 at full alpha. The return hook resets
                // it.
                RenderSystem.setShaderColor(gray, gray, gray, 1f);
                return;
            }
        }
        // When the module is off or neither mode applies, the original blend arguments pass
        // through.
        RenderSystem.blendFuncSeparate(srcColor, dstColor, srcAlpha, dstAlpha);
    }

    @Inject(
            method = "method_1736",
            at = @At("RETURN")
    )
    private void x_x$resetCrosshairShaderColor(class_332 ctx, class_9779 tickCounter, CallbackInfo ci) {
        CrosshairModule module = CrosshairModule.get();
        // Uses the same conditions under which the blend redirect changed state, so later HUD
        // draws are not left gray.
        if (module != null && module.isEnabled() && (module.isNoAnimationEnabled() || module.usesCustomDesign())) {
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        }
    }

    /**
     * True for any of the four crosshair textures; the result gates centring and scaling.
     */
    private static boolean x_x$isCrosshairHudTexture(class_2960 texture) {
        return texture.equals(field_45304)
                || texture.equals(field_45305)
                || texture.equals(field_45306)
                || texture.equals(field_45307);
    }

    private static boolean x_x$isAttackIndicatorTexture(class_2960 texture) {
        return texture.equals(field_45305)
                || texture.equals(field_45306)
                || texture.equals(field_45307);
    }
}
