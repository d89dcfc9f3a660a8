// Stand-in for net.minecraft.entity.FallingBlockEntity.
package net.minecraft;

public class class_1540 extends class_1297 {
    public class_1540(class_1937 world) {
        super(world);
    }

    public boolean field_7193;
    /**
     * Block state is null here, unlike the real entity.
     */
    public class_2680 method_6962() { return null; }
    private class_1540(class_1937 world, double x, double y, double z, class_2680 state) {
        super(world);
        method_5814(x, y, z);
    }
}
