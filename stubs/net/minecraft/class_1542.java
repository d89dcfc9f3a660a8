// Stand-in for net.minecraft.entity.ItemEntity.
package net.minecraft;

public class class_1542 extends class_1297 {
    public class_1542(class_1937 world) {
        super(world);
    }

    public class_1799 method_6983() { return null; }
    /**
     * Every item entity reports id 0 here, unlike other entities.
     */
    public int method_5628() { return 0; }
    public int method_6985() { return 0; }
    public float field_7203;
    public float method_27314(float p0) { return (method_6985() + p0) / 20.0F + field_7203; }
}
