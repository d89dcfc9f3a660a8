// Stand-in for net.minecraft.client.gl.PostEffectProcessor: loads and draws nothing.
package net.minecraft;

public class class_279 implements AutoCloseable {
    public class_279(class_1060 p0, class_5912 p1, class_276 p2, class_2960 p3) throws java.io.IOException { }
    public void method_57799(String p0, float p1) { }
    public void method_1258(float p0) { }
    public void method_1259(int p0, int p1) { }
    @Override
    public void close() { }
}
