// Stand-in for net.minecraft.util.math.Direction.
package net.minecraft;

public enum class_2350 {
    field_11043,
    field_11035;
    public enum class_2351 {
        ;
    }
}
