// Stand-in for net.minecraft.world.BlockView.
package net.minecraft;

public interface class_1922 {
    /**
     * Null by default; the real method is abstract.
     */
    default class_2680 method_8320(class_2338 p0) { return null; }
}
