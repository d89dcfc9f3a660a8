// Stand-in for net.minecraft.registry.DynamicRegistryManager.
package net.minecraft;

public class class_5455 implements class_7225.class_7874 {
    public static class class_6890 extends class_5455 {
    }
}
