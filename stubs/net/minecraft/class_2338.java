// Stand-in for net.minecraft.util.math.BlockPos.
package net.minecraft;

public class class_2338 {
    /**
     * Coordinates are always 0 and the factories give null here.
     */
    public int method_10263() { return 0; }
    public int method_10264() { return 0; }
    public int method_10260() { return 0; }
    public static class_2338 method_49637(double p0, double p1, double p2) { return null; }
    public class_2338 method_10093(class_2350 p0) { return null; }
}
