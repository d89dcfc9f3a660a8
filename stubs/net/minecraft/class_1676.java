// Stand-in for net.minecraft.entity.projectile.ProjectileEntity.
package net.minecraft;

public abstract class class_1676 extends class_1297 {
    protected class_1676(class_1937 world) {
        super(world);
    }

    /**
     * Owner is always null here.
     */
    public class_1297 method_24921() { return null; }
}
