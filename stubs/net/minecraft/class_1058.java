// Stand-in for net.minecraft.client.texture.Sprite.
package net.minecraft;

public class class_1058 {
}
