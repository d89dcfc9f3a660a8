// Stand-in for net.minecraft.client.gui.hud.ChatHud.
package net.minecraft;

public class class_338 {
}
