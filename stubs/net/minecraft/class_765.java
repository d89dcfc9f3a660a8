// Stand-in for net.minecraft.client.render.LightmapTextureManager.
package net.minecraft;

public class class_765 {
}
