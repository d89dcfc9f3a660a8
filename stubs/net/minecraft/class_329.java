// Stand-in for net.minecraft.client.gui.hud.InGameHud.
package net.minecraft;

public class class_329 {
}
