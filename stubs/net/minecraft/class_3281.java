// Stand-in for net.minecraft.resource.ResourcePackCompatibility.
package net.minecraft;

public enum class_3281 {
    field_14224;
}
