// Stand-in for net.minecraft.item.ArmorItem.
package net.minecraft;

public class class_1738 extends class_1792 {
    public class_1738(class_2960 id) {
        super(id);
    }
    public class_6880<?> method_7686() { return null; }
    public class_1304 method_7685() { return null; }
}
