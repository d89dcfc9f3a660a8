// Stand-in for net.minecraft.client.gui.hud.InGameOverlayRenderer.
package net.minecraft;

public class class_4603 {
}
