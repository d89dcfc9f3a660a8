// Stand-in for net.minecraft.resource.ResourcePackPosition.
package net.minecraft;

public class class_9225 {
}
