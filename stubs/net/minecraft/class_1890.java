// Stand-in for net.minecraft.enchantment.EnchantmentHelper.
package net.minecraft;

public class class_1890 {
    /**
     * Level is always 0 here.
     */
    public static int method_8225(class_6880<class_1887> p0, class_1799 p1) { return 0; }
}
