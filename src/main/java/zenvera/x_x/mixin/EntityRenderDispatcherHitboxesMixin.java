package zenvera.x_x.mixin;

import com.mojang.blaze3d.systems.RenderSystem;

import zenvera.x_x.module.impl.HitBoxesModule;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_310;
import net.minecraft.class_3966;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_757;
import net.minecraft.class_898;
import net.minecraft.class_9801;

import org.lwjgl.opengl.GL11;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin per sostituire completamente il rendering delle hitbox di Minecraft
 * con un rendering customizzabile (colore, alpha, linewidth, look vector).
 * Permette un colore dedicato per il player puntato.
 */
@Mixin(class_898.class)
public class EntityRenderDispatcherHitboxesMixin {

    /**
     * Multiplier applied to every hitbox line width: a module width of 1.0 (and the fixed 1.0 used
     * for non-players) becomes 2.5 when passed to lineWidth.
     */
    @Unique
    private static final float X_X_BASE_LINE_SCALE = 2.5f;

    /**
     * Cancella il rendering vanilla delle hitbox e rende una hitbox custom
     * usando colori/alpha/linewidth.
     */
    @Inject(
        method = "method_3956",
        at = @At("HEAD"),
        cancellable = true
    )
    private static void x_x$renderCustomHitboxes(
            class_4587 matrices,
            class_4588 vertices,
            class_1297 entity,
            float tickDelta,
            float redArg,
            float greenArg,
            float blueArg,
            CallbackInfo ci
    ) {
        // A missing or disabled module returns without cancelling, so the vanilla hitbox is drawn
        // instead.
        HitBoxesModule module = HitBoxesModule.get();
        if (module == null || !module.isEnabled()) return;

        // Players for which method_7325 is true also skip the cancel and keep the vanilla hitbox.
        if (entity instanceof class_1657 p && p.method_7325()) return;

        boolean isPlayer = entity instanceof class_1657;

        // Colore di default (usa valori dal modulo)
        float red = isPlayer ? module.getCachedRed() : 1.0f;
        float green = isPlayer ? module.getCachedGreen() : 1.0f;
        float blue = isPlayer ? module.getCachedBlue() : 1.0f;
        float alpha = isPlayer ? module.getCachedAlpha() : 1.0f;
        float lineWidth = isPlayer ? module.getCachedLineWidth() : 1.0f;

        // Se sto puntando il player e la range color è abilitata, usa target color/alpha
        if (isPlayer) {
            class_310 client = class_310.method_1551();
            boolean targetedInRange = false;

            // The target colour applies only with range colour enabled, a local player present,
            // this entity not being the local player, and the current crosshair hit being an
            // entity hit on exactly this entity.
            if (module.getCachedRangeColorEnabled() && client.field_1724 != null) {
                if (entity != client.field_1724) {
                    class_239 hit = client.field_1765;
                    if (hit instanceof class_3966 entityHit) {
                        if (entityHit.method_17782() == entity) {
                            targetedInRange = true;
                        }
                    }
                }
            }

            // Only colour and alpha switch to the target values; the line width stays the normal
            // player width.
            if (targetedInRange) {
                red = module.getCachedTargetRed();
                green = module.getCachedTargetGreen();
                blue = module.getCachedTargetBlue();
                alpha = module.getCachedTargetAlpha();
            }
        }

        // Costruisci la box relativa (come nel vanilla: box.offset(-x, -y, -z))
        class_238 localBox = entity.method_5829().method_989(-entity.method_23317(), -entity.method_23318(), -entity.method_23321());

        // Setup render state per linee
        RenderSystem.setShader(class_757::method_34535);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        // Culling is re-enabled after the draw; the line smoothing and line width set below are
        // reset there too.
        RenderSystem.disableCull();
        GL11.glEnable(GL11.GL_LINE_SMOOTH);
        RenderSystem.lineWidth(lineWidth * X_X_BASE_LINE_SCALE);

        // Usiamo BufferBuilder separato per avere controllo sui draw calls e lineWidth
        class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27377, class_290.field_29337);

        // Disegna la bounding box usando colori correnti
        x_x$drawBox(matrices, buffer, localBox, red, green, blue, alpha);

        // Entity look vector (solo per player)
        if (isPlayer && module.getCachedShowLookVector()) {
            // Eye offset from the entity origin, e.g. eye y 65.62 with position y 64.0 gives 1.62.
            double eyeOffX = entity.method_33571().field_1352 - entity.method_23317();
            double eyeOffY = entity.method_33571().field_1351 - entity.method_23318();
            double eyeOffZ = entity.method_33571().field_1350 - entity.method_23321();

            class_243 look = entity.method_5828(tickDelta);
            float lookX = (float) look.field_1352;
            float lookY = (float) look.field_1351;
            float lookZ = (float) look.field_1350;

            // Normalizza look a lunghezza 1 per draw coerenti
            float len2 = lookX * lookX + lookY * lookY + lookZ * lookZ;
            // Vectors with squared length at or below 1e-6 are left unscaled to avoid dividing by
            // almost zero; a zero vector then draws a zero-length line.
            if (len2 > 1.0e-6f) {
                float invLen = (float) (1.0 / Math.sqrt(len2));
                lookX *= invLen;
                lookY *= invLen;
                lookZ *= invLen;
            }

            // Start a circa eye position (relativo all'entity origin)
            float startX = (float) (eyeOffX);
            float startY = (float) (eyeOffY);
            float startZ = (float) (eyeOffZ);

            // The line reaches 2 blocks past the eye: look (0, 0, 1) from eye offset (0, 1.62, 0)
            // ends at (0, 1.62, 2).
            float lookLength = 2.0f;
            float endX = startX + lookX * lookLength;
            float endY = startY + lookY * lookLength;
            float endZ = startZ + lookZ * lookLength;

            // The look line is always opaque blue, even for a targeted player.
            x_x$drawLine(matrices, buffer, startX, startY, startZ, endX, endY, endZ, 0.0f, 0.0f, 1.0f, 1.0f);
        }

        // Emit solo le geometrie linee del buffer e riabilita depth/cull state
        class_9801 built = buffer.method_60800();
        // Draw before resetting the state below, because line width and smoothing must still be
        // set when these vertices are drawn.
        class_286.method_43433(built);
        GL11.glDisable(GL11.GL_LINE_SMOOTH);
        RenderSystem.lineWidth(1.0f);
        RenderSystem.enableCull();

        // Cancella il rendering vanilla
        ci.cancel();
    }

    /**
     * Emits the 12 box edges as 24 vertices, two per edge, between the opposite corners (x1, y1,
     * z1) and (x2, y2, z2). Both vertices of a pair carry the same normal, pointing along that
     * edge.
     */
    @Unique
    private static void x_x$drawBox(class_4587 matrices, class_287 buffer, class_238 box, float red, float green, float blue, float alpha) {
        class_4587.class_4665 entry = matrices.method_23760();
        float x1 = (float) box.field_1320;
        float y1 = (float) box.field_1325;
        float z1 = (float) box.field_1324;
        float x2 = (float) box.field_1323;
        float y2 = (float) box.field_1322;
        float z2 = (float) box.field_1321;

        // Emit line segments as pairs of vertices
        buffer.method_56824(entry, x1, y1, z1).method_22915(red, green, blue, alpha).method_60831(entry, 1.0F, 0.0F, 0.0F);
        buffer.method_56824(entry, x2, y1, z1).method_22915(red, green, blue, alpha).method_60831(entry, 1.0F, 0.0F, 0.0F);
        buffer.method_56824(entry, x1, y1, z1).method_22915(red, green, blue, alpha).method_60831(entry, 0.0F, 1.0F, 0.0F);
        buffer.method_56824(entry, x1, y2, z1).method_22915(red, green, blue, alpha).method_60831(entry, 0.0F, 1.0F, 0.0F);
        buffer.method_56824(entry, x1, y1, z1).method_22915(red, green, blue, alpha).method_60831(entry, 0.0F, 0.0F, 1.0F);
        buffer.method_56824(entry, x1, y1, z2).method_22915(red, green, blue, alpha).method_60831(entry, 0.0F, 0.0F, 1.0F);
        buffer.method_56824(entry, x2, y1, z1).method_22915(red, green, blue, alpha).method_60831(entry, 0.0F, 1.0F, 0.0F);
        buffer.method_56824(entry, x2, y2, z1).method_22915(red, green, blue, alpha).method_60831(entry, 0.0F, 1.0F, 0.0F);
        buffer.method_56824(entry, x2, y2, z1).method_22915(red, green, blue, alpha).method_60831(entry, -1.0F, 0.0F, 0.0F);
        buffer.method_56824(entry, x1, y2, z1).method_22915(red, green, blue, alpha).method_60831(entry, -1.0F, 0.0F, 0.0F);
        buffer.method_56824(entry, x1, y2, z1).method_22915(red, green, blue, alpha).method_60831(entry, 0.0F, 0.0F, 1.0F);
        buffer.method_56824(entry, x1, y2, z2).method_22915(red, green, blue, alpha).method_60831(entry, 0.0F, 0.0F, 1.0F);
        buffer.method_56824(entry, x1, y2, z2).method_22915(red, green, blue, alpha).method_60831(entry, 0.0F, -1.0F, 0.0F);
        buffer.method_56824(entry, x1, y1, z2).method_22915(red, green, blue, alpha).method_60831(entry, 0.0F, -1.0F, 0.0F);
        buffer.method_56824(entry, x1, y1, z2).method_22915(red, green, blue, alpha).method_60831(entry, 1.0F, 0.0F, 0.0F);
        buffer.method_56824(entry, x2, y1, z2).method_22915(red, green, blue, alpha).method_60831(entry, 1.0F, 0.0F, 0.0F);
        buffer.method_56824(entry, x2, y1, z2).method_22915(red, green, blue, alpha).method_60831(entry, 0.0F, 0.0F, -1.0F);
        buffer.method_56824(entry, x2, y1, z1).method_22915(red, green, blue, alpha).method_60831(entry, 0.0F, 0.0F, -1.0F);
        buffer.method_56824(entry, x1, y2, z2).method_22915(red, green, blue, alpha).method_60831(entry, 1.0F, 0.0F, 0.0F);
        buffer.method_56824(entry, x2, y2, z2).method_22915(red, green, blue, alpha).method_60831(entry, 1.0F, 0.0F, 0.0F);
        buffer.method_56824(entry, x2, y1, z2).method_22915(red, green, blue, alpha).method_60831(entry, 0.0F, 1.0F, 0.0F);
        buffer.method_56824(entry, x2, y2, z2).method_22915(red, green, blue, alpha).method_60831(entry, 0.0F, 1.0F, 0.0F);
        buffer.method_56824(entry, x2, y2, z1).method_22915(red, green, blue, alpha).method_60831(entry, 0.0F, 0.0F, 1.0F);
        buffer.method_56824(entry, x2, y2, z2).method_22915(red, green, blue, alpha).method_60831(entry, 0.0F, 0.0F, 1.0F);
    }

    /**
     * Adds one segment whose normal is its unit direction, e.g. a delta of (0, 0, 2) gives (0, 0,
     * 1). A zero-length segment falls back to (0, 1, 0) instead of dividing by zero.
     */
    @Unique
    private static void x_x$drawLine(class_4587 matrices, class_287 buffer, float startX, float startY, float startZ, float endX, float endY, float endZ, float red, float green, float blue, float alpha) {
        float dx = endX - startX;
        float dy = endY - startY;
        float dz = endZ - startZ;

        // Calcola normale sicura per DEBUG_LINES
        float lengthSq = dx * dx + dy * dy + dz * dz;
        float nx = 0.0F;
        float ny = 1.0F;
        float nz = 0.0F;
        if (lengthSq > 0.0F) {
            float invLen = (float)(1.0D / Math.sqrt(lengthSq));
            nx = dx * invLen;
            ny = dy * invLen;
            nz = dz * invLen;
        }

        class_4587.class_4665 entry = matrices.method_23760();
        buffer.method_56824(entry, startX, startY, startZ).method_22915(red, green, blue, alpha).method_60831(entry, nx, ny, nz);
        buffer.method_56824(entry, endX, endY, endZ).method_22915(red, green, blue, alpha).method_60831(entry, nx, ny, nz);
    }
}
