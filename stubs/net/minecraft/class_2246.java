// Stand-in for net.minecraft.block.Blocks.
package net.minecraft;

public class class_2246 {
    public static final class_2248 field_10535 = new class_2248();
}
