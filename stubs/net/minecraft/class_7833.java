// Stand-in for net.minecraft.util.math.RotationAxis.
package net.minecraft;

public interface class_7833 {
    class_7833 field_40716 = null;
    class_7833 field_40714 = null;
}
