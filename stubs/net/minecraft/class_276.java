// Stand-in for net.minecraft.client.gl.Framebuffer.
package net.minecraft;

public abstract class class_276 {
}
