// Stand-in for net.minecraft.util.shape.VoxelShapes.
package net.minecraft;

public class class_259 {
    public static class class_260 {
    }
}
