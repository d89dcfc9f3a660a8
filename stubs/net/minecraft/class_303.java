// Stand-in for net.minecraft.client.gui.hud.ChatHudLine.
package net.minecraft;

public class class_303 {
    public static class class_7590 {
    }
}
