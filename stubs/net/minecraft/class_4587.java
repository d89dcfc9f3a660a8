// Stand-in for net.minecraft.client.util.math.MatrixStack: a real stack of JOML matrices.
package net.minecraft;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

import java.util.ArrayDeque;
import java.util.Deque;

public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new class_4665(new Matrix4f(), new Matrix3f()));
    }

    public void method_22903() {
        class_4665 top = stack.peek();
        stack.push(new class_4665(new Matrix4f(top.position), new Matrix3f(top.normal)));
    }

    public void method_22909() {
        stack.pop();
    }

    public class_4665 method_23760() {
        return stack.peek();
    }

    public void method_46416(float x, float y, float z) {
        stack.peek().position.translate(x, y, z);
    }

    /**
     * Scales only the position matrix; Minecraft also adjusts the normal matrix.
     */
    public void method_22905(float x, float y, float z) {
        stack.peek().position.scale(x, y, z);
    }

    public static final class class_4665 {
        final Matrix4f position;
        final Matrix3f normal;

        class_4665(Matrix4f position, Matrix3f normal) {
            this.position = position;
            this.normal = normal;
        }

        public Matrix4f method_23761() {
            return position;
        }
    }
    /**
     * This and the next do nothing here, whereas Minecraft multiplies or translates the top
     * matrix.
     */
    public void method_34425(org.joml.Matrix4f p0) { }
    public void method_22904(double p0, double p1, double p2) { }
    public void method_22907(org.joml.Quaternionf p0) { stack.peek().position.rotate(p0); stack.peek().normal.rotate(p0); }
}
