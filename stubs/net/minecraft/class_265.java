// Stand-in for net.minecraft.util.shape.VoxelShape.
package net.minecraft;

public abstract class class_265 {
    /**
     * Never empty, with no boxes and bounds of 0.
     */
    public boolean method_1110() { return false; }
    public void method_1089(class_259.class_260 p0) { }
    public double method_1091(class_2350.class_2351 p0) { return 0.0; }
    public double method_1105(class_2350.class_2351 p0) { return 0.0; }
}
