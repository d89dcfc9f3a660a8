// Stand-in for net.minecraft.client.gl.VertexBuffer: a mesh on the GPU; nothing is uploaded or drawn here.
package net.minecraft;

import org.joml.Matrix4f;

public class class_291 implements AutoCloseable {
    public enum class_8555 {
        field_44793
    }

    public class_291(class_8555 usage) {
    }

    public void method_1353() { }
    public static void method_1354() { }
    public void method_1352(class_9801 p0) { }
    public void method_34427(Matrix4f viewMatrix, Matrix4f projectionMatrix, class_5944 program) { }

    @Override
    public void close() { }
}
