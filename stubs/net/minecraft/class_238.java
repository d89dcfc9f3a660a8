// Stand-in for net.minecraft.util.math.Box.
package net.minecraft;

public class class_238 {
    public double field_1320;
    public double field_1325;
    public double field_1324;
    public double field_1323;
    public double field_1322;
    public double field_1321;
    public class_238 method_989(double p0, double p1, double p2) { return null; }
}
