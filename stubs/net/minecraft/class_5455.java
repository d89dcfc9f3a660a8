// Stand-in for net.minecraft.registry.DynamicRegistryManager.
package net.minecraft;

public class class_5455 {
    public static class class_6890 {
    }
}
