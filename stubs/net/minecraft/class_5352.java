// Stand-in for net.minecraft.resource.ResourcePackSource.
package net.minecraft;

public interface class_5352 {
}
