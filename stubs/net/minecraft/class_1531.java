// Stand-in for net.minecraft.entity.decoration.ArmorStandEntity (src/test/java/net/minecraft holds a copy with ArmorStandEntityInvoker applied).
package net.minecraft;

public class class_1531 extends class_1309 {
    public class_1531(class_1937 world, double x, double y, double z) {
        super(world);
        method_5814(x, y, z);
    }

    public void method_6927(class_2379 p0) { }
    public void method_6919(class_2379 p0) { }
}
