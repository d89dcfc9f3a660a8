// Stand-in for net.minecraft.particle.ParticleEffect.
package net.minecraft;

public interface class_2394 {
}
