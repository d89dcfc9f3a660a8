// Stand-in for net.minecraft.client.gui.hud.MessageIndicator.
package net.minecraft;

public class class_7591 {
}
