// Stand-in for net.minecraft.util.math.random.Random.
package net.minecraft;

public interface class_5819 {
    default void method_43052(long p0) { }
    default float method_43057() { return 0.0F; }
    default double method_43058() { return 0.0; }
}
