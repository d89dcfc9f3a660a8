// Stand-in for net.minecraft.enchantment.Enchantments.
package net.minecraft;

public class class_1893 {
}
