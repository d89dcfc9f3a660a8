// Stand-in for net.minecraft.client.particle.DamageParticle and its CRIT and ENCHANTED_HIT factories.
package net.minecraft;

public class class_657 extends class_703 {
    class_657(class_638 world, double x, double y, double z) {
        super(world, x, y, z);
    }

    public static class class_3939 {
    }

    public static class class_659 {
    }
}
