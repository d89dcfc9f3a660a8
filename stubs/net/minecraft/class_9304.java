// Stand-in for net.minecraft.component.type.ItemEnchantmentsComponent.
package net.minecraft;

public class class_9304 {
    /**
     * Fixed false, null and 0.
     */
    public boolean method_57543() { return false; }
    public java.util.Set<class_6880<class_1887>> method_57534() { return null; }
    public int method_57536(class_6880<class_1887> p0) { return 0; }
}
