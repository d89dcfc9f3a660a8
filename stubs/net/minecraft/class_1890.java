// Stand-in for net.minecraft.enchantment.EnchantmentHelper.
package net.minecraft;

public class class_1890 {
}
