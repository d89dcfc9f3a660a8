// Stand-in for net.minecraft.client.render.BackgroundRenderer.
package net.minecraft;

public class class_758 {
}
