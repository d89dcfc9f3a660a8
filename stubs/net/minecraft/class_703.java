// Stand-in for net.minecraft.client.particle.Particle: its random, colour, alpha and size.
package net.minecraft;

public abstract class class_703 {
    protected final class_5819 field_3840 = class_5819.method_43047();
    protected float field_3861 = 1.0F;
    protected float field_3842 = 1.0F;
    protected float field_3859 = 1.0F;
    protected float field_3841 = 1.0F;
    protected float field_3849 = 0.6F;
    protected float field_3867 = 1.8F;

    /**
     * World and position are dropped here.
     */
    protected class_703(class_638 world, double x, double y, double z) {
    }

    public void method_3084(float red, float green, float blue) {
        field_3861 = red;
        field_3842 = green;
        field_3859 = blue;
    }

    protected void method_3083(float alpha) {
        field_3841 = alpha;
    }

    public class_703 method_3087(float scale) {
        field_3849 = 0.2F * scale;
        field_3867 = 0.2F * scale;
        return this;
    }
}
