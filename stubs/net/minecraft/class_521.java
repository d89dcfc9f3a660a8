// Stand-in for net.minecraft.client.gui.screen.pack.PackListWidget.
package net.minecraft;

public class class_521 {
    public static class class_4271 {
    }
}
