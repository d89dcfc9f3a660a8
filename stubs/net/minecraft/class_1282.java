// Stand-in for net.minecraft.entity.damage.DamageSource.
package net.minecraft;

public class class_1282 {
    public class_1297 method_5529() { return null; }
    public class_1297 method_5526() { return null; }
}
