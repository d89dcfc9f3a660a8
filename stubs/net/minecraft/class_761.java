// Stand-in for net.minecraft.client.render.WorldRenderer.
package net.minecraft;

public class class_761 {
}
