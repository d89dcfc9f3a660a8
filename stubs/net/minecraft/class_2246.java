// Stand-in for net.minecraft.block.Blocks.
package net.minecraft;

public class class_2246 {
}
