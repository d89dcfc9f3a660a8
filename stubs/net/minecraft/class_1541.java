// Stand-in for net.minecraft.entity.TntEntity: a fuse that burns down each tick, then the entity is gone.
package net.minecraft;

public class class_1541 extends class_1297 {
    private int fuse = 80;

    public class_1541(class_1937 world, double x, double y, double z, class_1309 igniter) {
        super(world);
        method_5814(x, y, z);
    }

    public void method_6967(int fuse) {
        this.fuse = fuse;
    }

    public int method_6969() {
        return fuse;
    }

    @Override
    public void method_5773() {
        method_6967(fuse - 1);
        if (fuse <= 0) {
            method_31472();
        }
    }
}
