// Stand-in for net.minecraft.client.particle.ParticleManager.
package net.minecraft;

public class class_702 {
    /**
     * Both do nothing.
     */
    public void method_3051(class_1297 p0, class_2394 p1, int p2) { }
    public void method_3061(class_1297 p0, class_2394 p1) { }
}
