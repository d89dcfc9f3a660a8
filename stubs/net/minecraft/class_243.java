// Stand-in for net.minecraft.util.math.Vec3d.
package net.minecraft;

public class class_243 {
    public double field_1352;
    public double field_1351;
    public double field_1350;
    public static class_243 field_1353;
    public double method_1033() { return 0.0; }
}
