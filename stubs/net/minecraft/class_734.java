// Stand-in for net.minecraft.client.particle.TotemParticle.
package net.minecraft;

public class class_734 extends class_703 {
    class_734(class_638 world, double x, double y, double z) {
        super(world, x, y, z);
    }
}
