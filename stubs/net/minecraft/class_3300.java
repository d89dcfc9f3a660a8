// Stand-in for net.minecraft.resource.ResourceManager.
package net.minecraft;

public interface class_3300 {
}
