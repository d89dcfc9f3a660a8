// Stand-in for net.minecraft.client.gui.hud.PlayerListHud.
package net.minecraft;

public class class_355 {
}
