// Stand-in for net.minecraft.client.render.entity.EntityRenderDispatcher.
package net.minecraft;

public class class_898 {
    /**
     * Fixed 0 and null here.
     */
    public double method_23168(class_1297 p0) { return 0.0; }
    public org.joml.Quaternionf method_24197() { return null; }
}
