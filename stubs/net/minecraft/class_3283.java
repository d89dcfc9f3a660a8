// Stand-in for net.minecraft.resource.ResourcePackManager.
package net.minecraft;

public class class_3283 {
}
