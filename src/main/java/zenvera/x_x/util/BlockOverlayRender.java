/*
 * Draws a translucent fill and edge lines over the parts of a block's shape that a viewer can see.
 * renderVisibleFaces walks every box of the shape twice. The first pass writes quads with a
 * position-and-colour shader, and the second writes line segments, each vertex carrying a normal,
 * with a line shader. In both passes, shouldRenderFace decides per box and per direction whether
 * to emit. That check chains three filters: the box face must lie on the outer boundary of the
 * whole shape, the block-side test against the neighbour must pass, and the camera must be on the
 * outward side of the face's plane.
 */
package zenvera.x_x.util;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_1922;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_4587;
import net.minecraft.class_757;
import net.minecraft.class_9801;

import org.joml.Matrix4f;

/**
 * Overlay helpers that draw only the faces we need for boundary visualization.
 */
public final class BlockOverlayRender {
    /**
     * Tolerance for comparing box faces with shape bounds and with the camera. A coordinate within
     * 0.0001 of a bound still counts as on it, which absorbs floating-point error in shape
     * coordinates.
     */
    private static final double BOUNDARY_EPSILON = 0.0001;

    /**
     * Only static helpers; no instances.
     */
    private BlockOverlayRender() {
    }

    public static void renderVisibleFaces(
        class_4587 matrices, class_1922 world, class_2338 pos, class_2680 state, class_265 shape,
        class_243 cameraPos, float red, float green, float blue, float alpha,
        float outlineRed, float outlineGreen, float outlineBlue, float outlineAlpha
    ) {
        // Bounds of the whole shape on each axis, read once and shared by both passes.
        // isShapeBoundaryFace compares each box against them.
        final double shapeMinX = shape.method_1091(class_2350.class_2351.field_11048);
        final double shapeMinY = shape.method_1091(class_2350.class_2351.field_11052);
        final double shapeMinZ = shape.method_1091(class_2350.class_2351.field_11051);
        final double shapeMaxX = shape.method_1105(class_2350.class_2351.field_11048);
        final double shapeMaxY = shape.method_1105(class_2350.class_2351.field_11052);
        final double shapeMaxZ = shape.method_1105(class_2350.class_2351.field_11051);
        // Vertices are written in the box's block-local coordinates, so any move to the block's
        // place must already be on the matrix stack. facesCamera instead works in world
        // coordinates by adding pos.
        final class_4587.class_4665 matrixEntry = matrices.method_23760();
        final Matrix4f matrix = matrixEntry.method_23761();

        RenderSystem.setShader(class_757::method_34540);
        // Fill pass: four vertices per kept face, each with position and colour only, matching
        // this buffer's format.
        class_287 fillBuffer = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1576);
        shape.method_1089((minX, minY, minZ, maxX, maxY, maxZ) -> {
            // Every box is tested in all six directions. A box inside the shape can still add
            // faces that lie on the shape's outer bounds.
            for (class_2350 direction : class_2350.values()) {
                if (shouldRenderFace(
                    direction, minX, minY, minZ, maxX, maxY, maxZ,
                    shapeMinX, shapeMinY, shapeMinZ, shapeMaxX, shapeMaxY, shapeMaxZ,
                    state, world, pos, cameraPos
                )) {
                    drawFace(
                        fillBuffer, matrix, direction,
                        (float) minX, (float) minY, (float) minZ,
                        (float) maxX, (float) maxY, (float) maxZ,
                        red, green, blue, alpha
                    );
                }
            }
        });
        // The build can come back null, and then nothing is drawn for this pass. The line pass
        // below still runs.
        class_9801 fillBuilt = fillBuffer.method_60794();
        if (fillBuilt != null) {
            class_286.method_43433(fillBuilt);
        }

        // Line pass: the shader and format change, and each vertex here also carries a normal,
        // written by drawLine.
        RenderSystem.setShader(class_757::method_34535);
        class_287 lineBuffer = class_289.method_1348().method_60827(class_293.class_5596.field_27377, class_290.field_29337);
        // The same face test is repeated here, so the fill and the outline always cover the same
        // set of faces.
        shape.method_1089((minX, minY, minZ, maxX, maxY, maxZ) -> {
            for (class_2350 direction : class_2350.values()) {
                if (shouldRenderFace(
                    direction, minX, minY, minZ, maxX, maxY, maxZ,
                    shapeMinX, shapeMinY, shapeMinZ, shapeMaxX, shapeMaxY, shapeMaxZ,
                    state, world, pos, cameraPos
                )) {
                    // Each kept face adds its own four edges. An edge shared by two visible faces
                    // is therefore written twice.
                    drawFaceOutline(
                        lineBuffer, matrixEntry, direction,
                        (float) minX, (float) minY, (float) minZ,
                        (float) maxX, (float) maxY, (float) maxZ,
                        outlineRed, outlineGreen, outlineBlue, outlineAlpha
                    );
                }
            }
        });
        class_9801 lineBuilt = lineBuffer.method_60794();
        if (lineBuilt != null) {
            class_286.method_43433(lineBuilt);
        }
    }

    /**
     * The tests run from cheapest to the one needing world access: boundary, then the block-side
     * test, then the camera side. The first false result ends the check.
     */
    private static boolean shouldRenderFace(
        class_2350 direction,
        double minX, double minY, double minZ,
        double maxX, double maxY, double maxZ,
        double shapeMinX, double shapeMinY, double shapeMinZ,
        double shapeMaxX, double shapeMaxY, double shapeMaxZ,
        class_2680 state,
        class_1922 world,
        class_2338 pos,
        class_243 cameraPos
    ) {
        if (!isShapeBoundaryFace(
            direction, minX, minY, minZ, maxX, maxY, maxZ,
            shapeMinX, shapeMinY, shapeMinZ, shapeMaxX, shapeMaxY, shapeMaxZ
        )) {
            return false;
        }

        // Block-side test for this state against the position one step along the direction. A
        // false result hides the face even when it is on the boundary.
        if (!class_2248.method_9607(state, world, pos, direction, pos.method_10093(direction))) {
            return false;
        }

        return facesCamera(direction, pos, minX, minY, minZ, maxX, maxY, maxZ, cameraPos);
    }

    /**
     * Only the face on the extreme side is checked, for example the low-Y face. With a shape
     * spanning y 0..1, a box starting at y 0.5 fails the low-Y test, since 0.5 > 0.0001. A box
     * starting at 0.00005 passes it.
     */
    private static boolean isShapeBoundaryFace(
        class_2350 direction,
        double minX, double minY, double minZ,
        double maxX, double maxY, double maxZ,
        double shapeMinX, double shapeMinY, double shapeMinZ,
        double shapeMaxX, double shapeMaxY, double shapeMaxZ
    ) {
        return switch (direction) {
            case field_11033 -> minY <= shapeMinY + BOUNDARY_EPSILON;
            case field_11036 -> maxY >= shapeMaxY - BOUNDARY_EPSILON;
            case field_11043 -> minZ <= shapeMinZ + BOUNDARY_EPSILON;
            case field_11035 -> maxZ >= shapeMaxZ - BOUNDARY_EPSILON;
            case field_11039 -> minX <= shapeMinX + BOUNDARY_EPSILON;
            case field_11034 -> maxX >= shapeMaxX - BOUNDARY_EPSILON;
        };
    }

    /**
     * Box bounds are turned into world coordinates by adding the block position. The camera must
     * then be at or beyond the face's plane on its outward side.
     */
    private static boolean facesCamera(
        class_2350 direction,
        class_2338 pos,
        double minX, double minY, double minZ,
        double maxX, double maxY, double maxZ,
        class_243 cameraPos
    ) {
        final double worldMinX = pos.method_10263() + minX;
        final double worldMinY = pos.method_10264() + minY;
        final double worldMinZ = pos.method_10260() + minZ;
        final double worldMaxX = pos.method_10263() + maxX;
        final double worldMaxY = pos.method_10264() + maxY;
        final double worldMaxZ = pos.method_10260() + maxZ;

        return switch (direction) {
            // Example: a block at y 64 whose box reaches local maxY 0.5 gives a top plane at 64.5.
            // A camera at y 70 passes the high-Y test, while one at y 64.2 fails it. The low-Y
            // case mirrors this.
            case field_11033 -> cameraPos.field_1351 <= worldMinY + BOUNDARY_EPSILON;
            case field_11036 -> cameraPos.field_1351 >= worldMaxY - BOUNDARY_EPSILON;
            case field_11043 -> cameraPos.field_1350 <= worldMinZ + BOUNDARY_EPSILON;
            case field_11035 -> cameraPos.field_1350 >= worldMaxZ - BOUNDARY_EPSILON;
            case field_11039 -> cameraPos.field_1352 <= worldMinX + BOUNDARY_EPSILON;
            case field_11034 -> cameraPos.field_1352 >= worldMaxX - BOUNDARY_EPSILON;
        };
    }

    private static void drawFace(
        class_287 consumer, Matrix4f matrix, class_2350 direction,
        float minX, float minY, float minZ,
        float maxX, float maxY, float maxZ,
        float red, float green, float blue, float alpha
    ) {
        // Each face writes four corners in a fixed cyclic order, which sets the quad's winding.
        // The six cases keep a matching pattern, so edit them together.
        switch (direction) {
            case field_11033 -> {
                consumer.method_22918(matrix, minX, minY, maxZ).method_22915(red, green, blue, alpha);
                consumer.method_22918(matrix, maxX, minY, maxZ).method_22915(red, green, blue, alpha);
                consumer.method_22918(matrix, maxX, minY, minZ).method_22915(red, green, blue, alpha);
                consumer.method_22918(matrix, minX, minY, minZ).method_22915(red, green, blue, alpha);
            }
            case field_11036 -> {
                consumer.method_22918(matrix, minX, maxY, minZ).method_22915(red, green, blue, alpha);
                consumer.method_22918(matrix, maxX, maxY, minZ).method_22915(red, green, blue, alpha);
                consumer.method_22918(matrix, maxX, maxY, maxZ).method_22915(red, green, blue, alpha);
                consumer.method_22918(matrix, minX, maxY, maxZ).method_22915(red, green, blue, alpha);
            }
            case field_11043 -> {
                consumer.method_22918(matrix, maxX, minY, minZ).method_22915(red, green, blue, alpha);
                consumer.method_22918(matrix, maxX, maxY, minZ).method_22915(red, green, blue, alpha);
                consumer.method_22918(matrix, minX, maxY, minZ).method_22915(red, green, blue, alpha);
                consumer.method_22918(matrix, minX, minY, minZ).method_22915(red, green, blue, alpha);
            }
            case field_11035 -> {
                consumer.method_22918(matrix, minX, minY, maxZ).method_22915(red, green, blue, alpha);
                consumer.method_22918(matrix, minX, maxY, maxZ).method_22915(red, green, blue, alpha);
                consumer.method_22918(matrix, maxX, maxY, maxZ).method_22915(red, green, blue, alpha);
                consumer.method_22918(matrix, maxX, minY, maxZ).method_22915(red, green, blue, alpha);
            }
            case field_11039 -> {
                consumer.method_22918(matrix, minX, minY, minZ).method_22915(red, green, blue, alpha);
                consumer.method_22918(matrix, minX, maxY, minZ).method_22915(red, green, blue, alpha);
                consumer.method_22918(matrix, minX, maxY, maxZ).method_22915(red, green, blue, alpha);
                consumer.method_22918(matrix, minX, minY, maxZ).method_22915(red, green, blue, alpha);
            }
            case field_11034 -> {
                consumer.method_22918(matrix, maxX, minY, maxZ).method_22915(red, green, blue, alpha);
                consumer.method_22918(matrix, maxX, maxY, maxZ).method_22915(red, green, blue, alpha);
                consumer.method_22918(matrix, maxX, maxY, minZ).method_22915(red, green, blue, alpha);
                consumer.method_22918(matrix, maxX, minY, minZ).method_22915(red, green, blue, alpha);
            }
        }
    }

    private static void drawFaceOutline(
        class_287 consumer, class_4587.class_4665 matrixEntry, class_2350 direction,
        float minX, float minY, float minZ,
        float maxX, float maxY, float maxZ,
        float red, float green, float blue, float alpha
    ) {
        // Each case draws the four edges of that face as a closed loop. Every segment ends where
        // the next one starts.
        switch (direction) {
            case field_11033 -> {
                drawLine(consumer, matrixEntry, minX, minY, minZ, maxX, minY, minZ, red, green, blue, alpha);
                drawLine(consumer, matrixEntry, maxX, minY, minZ, maxX, minY, maxZ, red, green, blue, alpha);
                drawLine(consumer, matrixEntry, maxX, minY, maxZ, minX, minY, maxZ, red, green, blue, alpha);
                drawLine(consumer, matrixEntry, minX, minY, maxZ, minX, minY, minZ, red, green, blue, alpha);
            }
            case field_11036 -> {
                drawLine(consumer, matrixEntry, minX, maxY, minZ, maxX, maxY, minZ, red, green, blue, alpha);
                drawLine(consumer, matrixEntry, maxX, maxY, minZ, maxX, maxY, maxZ, red, green, blue, alpha);
                drawLine(consumer, matrixEntry, maxX, maxY, maxZ, minX, maxY, maxZ, red, green, blue, alpha);
                drawLine(consumer, matrixEntry, minX, maxY, maxZ, minX, maxY, minZ, red, green, blue, alpha);
            }
            case field_11043 -> {
                drawLine(consumer, matrixEntry, minX, minY, minZ, maxX, minY, minZ, red, green, blue, alpha);
                drawLine(consumer, matrixEntry, maxX, minY, minZ, maxX, maxY, minZ, red, green, blue, alpha);
                drawLine(consumer, matrixEntry, maxX, maxY, minZ, minX, maxY, minZ, red, green, blue, alpha);
                drawLine(consumer, matrixEntry, minX, maxY, minZ, minX, minY, minZ, red, green, blue, alpha);
            }
            case field_11035 -> {
                drawLine(consumer, matrixEntry, minX, minY, maxZ, maxX, minY, maxZ, red, green, blue, alpha);
                drawLine(consumer, matrixEntry, maxX, minY, maxZ, maxX, maxY, maxZ, red, green, blue, alpha);
                drawLine(consumer, matrixEntry, maxX, maxY, maxZ, minX, maxY, maxZ, red, green, blue, alpha);
                drawLine(consumer, matrixEntry, minX, maxY, maxZ, minX, minY, maxZ, red, green, blue, alpha);
            }
            case field_11039 -> {
                drawLine(consumer, matrixEntry, minX, minY, minZ, minX, minY, maxZ, red, green, blue, alpha);
                drawLine(consumer, matrixEntry, minX, minY, maxZ, minX, maxY, maxZ, red, green, blue, alpha);
                drawLine(consumer, matrixEntry, minX, maxY, maxZ, minX, maxY, minZ, red, green, blue, alpha);
                drawLine(consumer, matrixEntry, minX, maxY, minZ, minX, minY, minZ, red, green, blue, alpha);
            }
            case field_11034 -> {
                drawLine(consumer, matrixEntry, maxX, minY, minZ, maxX, minY, maxZ, red, green, blue, alpha);
                drawLine(consumer, matrixEntry, maxX, minY, maxZ, maxX, maxY, maxZ, red, green, blue, alpha);
                drawLine(consumer, matrixEntry, maxX, maxY, maxZ, maxX, maxY, minZ, red, green, blue, alpha);
                drawLine(consumer, matrixEntry, maxX, maxY, minZ, maxX, minY, minZ, red, green, blue, alpha);
            }
        }
    }

    /**
     * Both vertices get the same normal: the segment's unit direction. For example, (0,0,1) to
     * (0,0.5,1) gives dy 0.5, lengthSq 0.25, invLen 2, and the normal (0,1,0).
     */
    private static void drawLine(
        class_287 consumer, class_4587.class_4665 matrixEntry,
        float x1, float y1, float z1,
        float x2, float y2, float z2,
        float red, float green, float blue, float alpha
    ) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        float dz = z2 - z1;
        float lengthSq = dx * dx + dy * dy + dz * dz;
        // Fallback normal for a zero-length segment, which avoids dividing by zero when the
        // segment's two ends coincide.
        float nx = 0.0f;
        float ny = 1.0f;
        float nz = 0.0f;
        if (lengthSq > 0.0f) {
            float invLen = (float) (1.0 / Math.sqrt(lengthSq));
            nx = dx * invLen;
            ny = dy * invLen;
            nz = dz * invLen;
        }

        // Position and normal both go through the same matrix entry, so the normal is transformed
        // along with the vertices.
        consumer.method_56824(matrixEntry, x1, y1, z1)
            .method_22915(red, green, blue, alpha)
            .method_60831(matrixEntry, nx, ny, nz);
        consumer.method_56824(matrixEntry, x2, y2, z2)
            .method_22915(red, green, blue, alpha)
            .method_60831(matrixEntry, nx, ny, nz);
    }
}
