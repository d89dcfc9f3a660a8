// Stand-in for net.minecraft.nbt.NbtElement.
package net.minecraft;

public interface class_2520 {
}
