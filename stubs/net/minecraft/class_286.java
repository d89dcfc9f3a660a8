// Stand-in for net.minecraft.client.render.BufferRenderer.
package net.minecraft;

public class class_286 {
    public static void method_43433(class_9801 p0) { }
}
