// Stand-in for net.minecraft.resource.ResourcePackSource.
package net.minecraft;

public interface class_5352 {
    /**
     * Both null here.
     */
    class_5352 field_25348 = null;
    class_5352 field_25347 = null;
}
