/*
 * Draws the active sky layers from OptifineSkyRuntime after the targeted method finishes. It runs
 * only when OptifineModule or CustomSkyModule is enabled at runtime and a client world exists.
 * Each layer gets its own blend mode, clamped alpha and texture, then is drawn either through
 * SmoothSkyMeshCache or as six textured quads built here with drawFace. The loop relies on state
 * set once before it (depth writes off, blending on, culling off), and the method restores that
 * state afterwards so later rendering sees the usual defaults.
 */
package zenvera.x_x.mixin;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import zenvera.x_x.module.impl.CustomSkyModule;
import zenvera.x_x.module.impl.OptifineModule;
import zenvera.x_x.util.OptifineSkyRuntime;
import zenvera.x_x.util.SmoothSkyMeshCache;

import java.util.List;

import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_638;
import net.minecraft.class_757;
import net.minecraft.class_761;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_761.class)
public class WorldRendererOptifineSkyMixin {
    private static final float[] FULL_UV = {0.0F, 0.0F, 1.0F, 1.0F};
    /**
     * UV rectangles of a 3-column by 2-row atlas, stored row by row so uvTile can read index tileY
     * * 3 + tileX; entry 4, for example, is tile (1, 1) with u 1/3..2/3 and v 0.5..1.
     */
    private static final float[][] TILE_UV = {
            uvTileCoords(0, 0), uvTileCoords(1, 0), uvTileCoords(2, 0),
            uvTileCoords(0, 1), uvTileCoords(1, 1), uvTileCoords(2, 1)
    };
    /**
     * Corners are placed at plus or minus this value in the coordinate space of the position
     * matrix.
     */
    private static final float SKY_SIZE = 180.0F;

    @Inject(method = "method_3257(Lorg/joml/Matrix4f;Lorg/joml/Matrix4f;FLnet/minecraft/class_4184;ZLjava/lang/Runnable;)V", at = @At("TAIL"))
    private void x_x$renderOptifineSky(Matrix4f positionMatrix, Matrix4f projectionMatrix, float tickDelta, class_4184 camera, boolean thickFog, Runnable fogCallback, CallbackInfo ci) {
        // These checks return before any render state is touched, so nothing needs restoring on
        // these paths.
        if (!OptifineModule.isRuntimeEnabled() && !CustomSkyModule.isRuntimeEnabled()) {
            return;
        }
        class_310 client = class_310.method_1551();
        class_638 world = client != null ? client.field_1687 : null;
        if (world == null) {
            return;
        }

        List<OptifineSkyRuntime.ActiveSkyLayer> activeLayers = OptifineSkyRuntime.getActiveOverworldLayers(world);
        if (activeLayers.isEmpty()) {
            return;
        }

        // Depth writes are off so the box does not occlude later drawing, and culling is off so
        // quads show whatever their winding as seen from inside.
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        RenderSystem.disableCull();
        RenderSystem.setShader(class_757::method_34542);

        Matrix4f modelView = positionMatrix;
        boolean smooth = CustomSkyModule.isSmoothRenderingEnabled();
        class_289 tessellator = class_289.method_1348();

        for (OptifineSkyRuntime.ActiveSkyLayer layer : activeLayers) {
            // A mode without a case leaves whatever blend function is current, possibly the
            // previous layer's.
            applyBlendMode(layer.blendMode());
            float alpha = layer.alpha();
            // Alpha is clamped to 0..1 before it becomes the shader color alpha; 1.4 draws as 1.0
            // and -0.2 as 0.0.
            if (alpha < 0.0F) {
                alpha = 0.0F;
            } else if (alpha > 1.0F) {
                alpha = 1.0F;
            }
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, alpha);
            RenderSystem.setShaderTexture(0, layer.textureId());
            // Smooth mode sets linear filtering, horizontal repeat and vertical clamp, then hands
            // drawing to the cached mesh and skips the quad path below.
            if (smooth) {
                applySmoothTextureWrap();
            }
            if (smooth) {
                SmoothSkyMeshCache.draw(modelView, projectionMatrix, layer.textureLayout(), SKY_SIZE);
                continue;
            }
            // Each layer begins its own buffer and submits it at the end of the iteration, so
            // layers never share vertices.
            class_287 buffer = tessellator.method_60827(class_293.class_5596.field_27382, class_290.field_1585);
            // 3x2 layouts give each quad its own atlas tile; any other layout stretches the whole
            // texture over each quad.
            if (layer.textureLayout() == OptifineSkyRuntime.TextureLayout.CUBE_3X2) {
                drawCube3x2(buffer, modelView, SKY_SIZE);
            } else {
                drawFullFaceCube(buffer, modelView, SKY_SIZE);
            }
            class_286.method_43433(buffer.method_60800());
        }

        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        RenderSystem.depthMask(true);
    }

    private static void applySmoothTextureWrap() {
        RenderSystem.texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        RenderSystem.texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        RenderSystem.texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL11.GL_REPEAT);
        RenderSystem.texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
    }

    /**
     * ADD weights the source by its alpha and adds it to the destination, BURN weights the source
     * by the destination color, REPLACE is ordinary alpha blending, and null falls back to the
     * default function.
     */
    private static void applyBlendMode(OptifineSkyRuntime.BlendMode mode) {
        if (mode == null) {
            RenderSystem.defaultBlendFunc();
            return;
        }
        switch (mode) {
            case ADD -> RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE);
            case BURN -> RenderSystem.blendFunc(GlStateManager.class_4535.DST_COLOR, GlStateManager.class_4534.ONE_MINUS_SRC_ALPHA);
            case REPLACE -> RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE_MINUS_SRC_ALPHA);
            default -> {
            }
        }
    }

    private static float[] fullUv() {
        return FULL_UV;
    }

    /**
     * There is no bounds check: tileX must be 0..2 and tileY 0..1, since (3, 0) would land on
     * index 3, tile (0, 1).
     */
    private static float[] uvTile(int tileX, int tileY) {
        return TILE_UV[tileY * 3 + tileX];
    }

    /**
     * Splits the unit square into thirds across and halves down; tile (2, 1) yields {2/3, 0.5,
     * 1.0, 1.0}.
     */
    private static float[] uvTileCoords(int tileX, int tileY) {
        float u0 = tileX / 3.0F;
        float u1 = (tileX + 1) / 3.0F;
        float v0 = tileY / 2.0F;
        float v1 = (tileY + 1) / 2.0F;
        return new float[]{u0, v0, u1, v1};
    }

    /**
     * Emits six quads with corners at plus or minus size, each given the tile passed to drawFace;
     * each quad's corner order decides how its tile is oriented.
     */
    private static void drawCube3x2(class_287 buffer, Matrix4f matrix, float size) {
        drawFace(buffer, matrix, -size, size, -size, size, size, -size, size, size, size, -size, size, size, uvTile(1, 0));
        drawFace(buffer, matrix, -size, -size, -size, size, -size, -size, size, -size, size, -size, -size, size, uvTile(1, 1));
        drawFace(buffer, matrix, size, -size, size, -size, -size, size, -size, size, size, size, size, size, uvTile(2, 0));
        drawFace(buffer, matrix, size, -size, -size, size, -size, size, size, size, size, size, size, -size, uvTile(2, 1));
        drawFace(buffer, matrix, -size, -size, size, -size, -size, -size, -size, size, -size, -size, size, size, uvTile(0, 1));
        drawFace(buffer, matrix, -size, -size, size, size, -size, size, size, -size, -size, -size, -size, -size, uvTile(0, 0));
    }

    private static void drawFullFaceCube(class_287 buffer, Matrix4f matrix, float size) {
        drawFace(buffer, matrix, -size, size, -size, size, size, -size, size, size, size, -size, size, size, fullUv());
        drawFace(buffer, matrix, -size, -size, -size, size, -size, -size, size, -size, size, -size, -size, size, fullUv());
        drawFace(buffer, matrix, size, -size, size, -size, -size, size, -size, size, size, size, size, size, fullUv());
        drawFace(buffer, matrix, size, -size, -size, size, -size, size, size, size, size, size, size, -size, fullUv());
        drawFace(buffer, matrix, -size, -size, size, -size, -size, -size, -size, size, -size, -size, size, size, fullUv());
        drawFace(buffer, matrix, -size, -size, size, size, -size, size, size, -size, -size, -size, -size, -size, fullUv());
    }

    /**
     * Corners receive UVs (u0, v0), (u1, v0), (u1, v1), (u0, v1) in that order, with each position
     * passed together with the matrix.
     */
    private static void drawFace(class_287 buffer, Matrix4f matrix, float x0, float y0, float z0, float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3, float[] uv) {
        float u0 = uv[0];
        float v0 = uv[1];
        float u1 = uv[2];
        float v1 = uv[3];
        buffer.method_22918(matrix, x0, y0, z0).method_22913(u0, v0);
        buffer.method_22918(matrix, x1, y1, z1).method_22913(u1, v0);
        buffer.method_22918(matrix, x2, y2, z2).method_22913(u1, v1);
        buffer.method_22918(matrix, x3, y3, z3).method_22913(u0, v1);
    }
}
