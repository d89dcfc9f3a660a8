// Stand-in for net.minecraft.component.type.NbtComponent.
package net.minecraft;

public class class_9279 {
    /**
     * Both null here.
     */
    public class_2487 method_57461() { return null; }
    public static class_9279 method_57456(class_2487 p0) { return null; }
}
