// Stand-in for net.minecraft.sound.SoundEvents.
package net.minecraft;

public class class_3417 {
}
