// Stand-in for net.minecraft.resource.ResourceFactory.
package net.minecraft;

public interface class_5912 {
}
