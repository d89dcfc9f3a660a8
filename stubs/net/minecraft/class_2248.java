// Stand-in for net.minecraft.block.Block.
package net.minecraft;

public class class_2248 {
}
