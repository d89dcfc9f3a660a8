// Stand-in for net.minecraft.client.render.item.HeldItemRenderer.
package net.minecraft;

public class class_759 {
}
