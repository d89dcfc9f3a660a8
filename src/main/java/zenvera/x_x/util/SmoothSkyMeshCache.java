/*
 * Keeps one vertex buffer per TextureLayout in an EnumMap and builds each lazily on its first
 * draw. The vertices are scaled by size, so a call with a different size closes and drops every
 * cached mesh first. draw binds the mesh, draws it with the shader currently set in RenderSystem
 * and unbinds, so a caller must set the shader beforehand. build emits four corners per face for
 * six faces, mapping each face to a third-by-half tile for CUBE_3X2 and to the whole texture
 * otherwise.
 */
package zenvera.x_x.util;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_291;
import net.minecraft.class_293;

import org.joml.Matrix4f;

/** The sky box of each texture layout, built once into a vertex buffer and drawn with the given matrices. */
public final class SmoothSkyMeshCache {
    // Corner signs (x, y, z) of the six faces, four corners each, and the 3x2 tile of each face
    private static final int[][] FACES = {
            {-1, 1, -1, 1, 1, -1, 1, 1, 1, -1, 1, 1},
            {-1, -1, -1, 1, -1, -1, 1, -1, 1, -1, -1, 1},
            {1, -1, 1, -1, -1, 1, -1, 1, 1, 1, 1, 1},
            {1, -1, -1, 1, -1, 1, 1, 1, 1, 1, 1, -1},
            {-1, -1, 1, -1, -1, -1, -1, 1, -1, -1, 1, 1},
            {-1, -1, 1, 1, -1, 1, 1, -1, -1, -1, -1, -1}
    };
    /**
     * Column and row of each face's tile in the 3x2 grid; face 2, {2, 0}, covers u 2/3 to 1 and v
     * 0 to 0.5.
     */
    private static final int[][] TILES = {{1, 0}, {1, 1}, {2, 0}, {2, 1}, {0, 1}, {0, 0}};

    private static final Map<OptifineSkyRuntime.TextureLayout, class_291> MESHES = new EnumMap<>(OptifineSkyRuntime.TextureLayout.class);
    /**
     * -1 stands for no mesh built yet; the first draw records its size.
     */
    private static float meshSize = -1.0F;

    private SmoothSkyMeshCache() {
    }

    public static void draw(Matrix4f modelView, Matrix4f projection, OptifineSkyRuntime.TextureLayout layout, float size) {
        // Sizes are compared exactly, so any change at all rebuilds every layout.
        if (size != meshSize) {
            MESHES.values().forEach(class_291::close);
            MESHES.clear();
            meshSize = size;
        }
        // Only the requested layout is built; other layouts wait for their own first draw.
        class_291 mesh = MESHES.computeIfAbsent(layout, l -> build(l, size));
        mesh.method_1353();
        mesh.method_34427(modelView, projection, RenderSystem.getShader());
        class_291.method_1354();
    }

    private static class_291 build(OptifineSkyRuntime.TextureLayout layout, float size) {
        class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1585);
        for (int face = 0; face < FACES.length; face++) {
            float u0 = 0.0F, v0 = 0.0F, u1 = 1.0F, v1 = 1.0F;
            if (layout == OptifineSkyRuntime.TextureLayout.CUBE_3X2) {
                u0 = TILES[face][0] / 3.0F;
                v0 = TILES[face][1] / 2.0F;
                u1 = u0 + 1.0F / 3.0F;
                v1 = v0 + 0.5F;
            }
            // Corners take the UVs (u0,v0), (u1,v0), (u1,v1) and (u0,v1) in order.
            float[] u = {u0, u1, u1, u0};
            float[] v = {v0, v0, v1, v1};
            int[] c = FACES[face];
            for (int corner = 0; corner < 4; corner++) {
                // Each coordinate is a corner sign times size, so the cube spans -size to size on
                // every axis.
                buffer.method_22912(c[corner * 3] * size, c[corner * 3 + 1] * size, c[corner * 3 + 2] * size)
                        .method_22913(u[corner], v[corner]);
            }
        }
        class_291 mesh = new class_291(class_291.class_8555.field_44793);
        // The buffer is bound while the vertex data is uploaded, then unbound.
        mesh.method_1353();
        mesh.method_1352(buffer.method_60800());
        class_291.method_1354();
        return mesh;
    }
}
