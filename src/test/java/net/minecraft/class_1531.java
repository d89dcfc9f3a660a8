// Test copy of the ArmorStandEntity stand-in with ArmorStandEntityInvoker applied, as Mixin applies it in the
// game: KillEffectArmorStandEntity casts itself to the invoker. Keep it in step with stubs/net/minecraft/class_1531.java.
package net.minecraft;

import zenvera.x_x.mixin.ArmorStandEntityInvoker;

/**
 * Implements the invoker directly because no Mixin runs here.
 */
public class class_1531 extends class_1309 implements ArmorStandEntityInvoker {
    public class_1531(class_1937 world, double x, double y, double z) {
        super(world);
        method_5814(x, y, z);
    }

    public void method_6927(class_2379 p0) { }
    public void method_6919(class_2379 p0) { }

    @Override
    public void x_x$setSmall(boolean small) { }

    @Override
    public void x_x$setShowArms(boolean showArms) { }

    @Override
    public void x_x$setMarker(boolean marker) { }
}
