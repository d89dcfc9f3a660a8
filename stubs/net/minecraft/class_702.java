// Stand-in for net.minecraft.client.particle.ParticleManager.
package net.minecraft;

public class class_702 {
}
