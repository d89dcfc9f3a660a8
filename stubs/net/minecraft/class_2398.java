// Stand-in for net.minecraft.particle.ParticleTypes.
package net.minecraft;

public class class_2398 {
}
