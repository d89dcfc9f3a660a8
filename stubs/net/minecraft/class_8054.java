// Stand-in for net.minecraft.item.trim.ArmorTrimMaterial.
package net.minecraft;

public class class_8054 {
}
