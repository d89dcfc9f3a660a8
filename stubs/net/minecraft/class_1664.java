// Stand-in for net.minecraft.entity.player.PlayerModelPart.
package net.minecraft;

public enum class_1664 {
    field_7559
}
