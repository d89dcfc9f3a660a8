/*
 * Replaces block outline drawing while BlockOverlayModule is enabled. The outline hook at
 * method_22712 is cancelled, and after method_22710 returns, the targeted block's shape is drawn
 * by BlockOverlayRender using the module's cached fill and outline colours. The two hooks share no
 * fields; each reads the module on every call, so toggling it switches both together. The second
 * hook sets render state through RenderSystem before drawing and resets it to fixed values
 * afterwards.
 */
package zenvera.x_x.mixin;

import com.mojang.blaze3d.systems.RenderSystem;

import zenvera.x_x.module.impl.BlockOverlayModule;
import zenvera.x_x.util.BlockOverlayRender;

import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_757;
import net.minecraft.class_761;
import net.minecraft.class_765;
import net.minecraft.class_9779;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_761.class)
public class WorldRendererBlockOverlayMixin {

    /**
     * Passed to RenderSystem.lineWidth while drawing; width is put back to 1.0 after the draw.
     */
    private static final float OUTLINE_LINE_WIDTH = 2.0F;

    @Inject(method = "method_22712(Lnet/minecraft/class_4587;Lnet/minecraft/class_4588;Lnet/minecraft/class_1297;DDDLnet/minecraft/class_2338;Lnet/minecraft/class_2680;)V", at = @At("HEAD"), cancellable = true)
    private void x_x$cancelVanillaBlockOutline(
            class_4587 matrices,
            class_4588 vertexConsumer,
            class_1297 entity,
            double cameraX,
            double cameraY,
            double cameraZ,
            class_2338 pos,
            class_2680 state,
            CallbackInfo ci) {
        BlockOverlayModule module = BlockOverlayModule.get();
        // With the module absent or disabled, the vanilla outline is drawn unchanged.
        if (module == null || !module.isEnabled()) return;

        ci.cancel();
    }

    @Inject(method = "method_22710(Lnet/minecraft/class_9779;ZLnet/minecraft/class_4184;Lnet/minecraft/class_757;Lnet/minecraft/class_765;Lorg/joml/Matrix4f;Lorg/joml/Matrix4f;)V", at = @At("RETURN"))
    private void x_x$renderBlockOverlay(
            class_9779 tickCounter,
            boolean renderBlockOutline,
            class_4184 camera,
            class_757 gameRenderer,
            class_765 lightmapTextureManager,
            Matrix4f positionMatrix,
            Matrix4f projectionMatrix,
            CallbackInfo ci
    ) {
        // Nothing is drawn when the renderBlockOutline argument is false.
        if (!renderBlockOutline) return;

        BlockOverlayModule module = BlockOverlayModule.get();
        if (module == null || !module.isEnabled()) return;

        class_310 client = class_310.method_1551();
        // Both the player and the world are required; field_1687 is used below to read the block
        // state and shape.
        if (client.field_1724 == null || client.field_1687 == null) return;

        // Get targeted block
        class_239 hitResult = client.field_1765;
        if (!(hitResult instanceof class_3965 blockHit)) return;
        // Only results of type field_1332 continue; any other type is skipped.
        if (blockHit.method_17783() != class_239.class_240.field_1332) return;

        class_2338 pos = blockHit.method_17777();
        class_2680 state = client.field_1687.method_8320(pos);
        // States where method_26215 is true are skipped, and an empty shape is skipped below, so
        // the renderer is never handed an empty shape.
        if (state.method_26215()) return;

        // Get block shape
        class_265 shape = state.method_26218(client.field_1687, pos);
        if (shape.method_1110()) return;

        // Get camera position
        double cameraX = camera.method_19326().field_1352;
        double cameraY = camera.method_19326().field_1351;
        double cameraZ = camera.method_19326().field_1350;

        // Create matrix stack with position matrix
        class_4587 matrices = new class_4587();
        // A fresh class_4587 starts from the passed positionMatrix, so the overlay uses the same
        // view transform as the world pass.
        matrices.method_34425(positionMatrix);

        // Translate to block position relative to camera
        matrices.method_22903();
        matrices.method_22904(
                pos.method_10263() - cameraX,
                pos.method_10264() - cameraY,
                pos.method_10260() - cameraZ
        );

        // Setup render state
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        // The depth test stays on so nearer geometry can hide the overlay, but depth writes are
        // off so the blended fill does not block what is drawn later. The negative polygon offset
        // pulls faces toward the camera to avoid z-fighting with the block's own surface.
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.enablePolygonOffset();
        RenderSystem.polygonOffset(-1.0f, -10.0f);
        RenderSystem.lineWidth(OUTLINE_LINE_WIDTH);

        // Render using cached values
        BlockOverlayRender.renderVisibleFaces(
                matrices, client.field_1687, pos, state, shape, camera.method_19326(),
                module.getCachedRed(), module.getCachedGreen(), module.getCachedBlue(),
                module.getCachedAlpha(), module.getCachedOutlineRed(),
                module.getCachedOutlineGreen(), module.getCachedOutlineBlue(),
                module.getCachedOutlineAlpha()
        );

        // Restore
        matrices.method_22909();

        // State is set to fixed values rather than saved ones: polygon offset off, line width 1.0,
        // cull on, depth writes on, blend off.
        RenderSystem.disablePolygonOffset();
        RenderSystem.lineWidth(1.0f);
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
    }
}
