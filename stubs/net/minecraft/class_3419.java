// Stand-in for net.minecraft.sound.SoundCategory.
package net.minecraft;

public enum class_3419 {
    ;
}
