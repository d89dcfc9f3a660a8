// Stand-in for net.minecraft.util.math.EulerAngle.
package net.minecraft;

public class class_2379 {
    public class_2379(float p0, float p1, float p2) { }
}
