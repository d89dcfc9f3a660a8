// Stand-in for net.minecraft.registry.DynamicRegistryManager.
package net.minecraft;

public class class_5455 implements class_7225.class_7874 {
    public static class class_6890 extends class_5455 {
    }
    /**
     * Returns null here, never a lookup.
     */
    public <T> class_7225.class_7226<T> method_46762(class_5321<? extends class_2378<? extends T>> p0) { return null; }
}
