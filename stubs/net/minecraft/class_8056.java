// Stand-in for net.minecraft.item.trim.ArmorTrimPattern.
package net.minecraft;

public class class_8056 {
}
