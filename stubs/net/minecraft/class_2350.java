// Stand-in for net.minecraft.util.math.Direction.
package net.minecraft;

/**
 * Bare constants, without the vectors, opposites and lookups Minecraft's Direction provides.
 */
public enum class_2350 {
    field_11033,
    field_11036,
    field_11043,
    field_11035,
    field_11039,
    field_11034;

    public enum class_2351 {
        field_11048,
        field_11052,
        field_11051;
    }
}
