// Stand-in for net.minecraft.block.BlockState.
package net.minecraft;

public class class_2680 {
    /**
     * Never air, and the shape is null here.
     */
    public boolean method_26215() { return false; }
    public class_265 method_26218(class_1922 p0, class_2338 p1) { return null; }
}
