// Stand-in for net.minecraft.util.math.Direction.
package net.minecraft;

public enum class_2350 {
    ;
    public enum class_2351 {
        ;
    }
}
