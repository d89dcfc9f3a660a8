// Stand-in for net.minecraft.client.util.SkinTextures.
package net.minecraft;

public class class_8685 {
}
