// Stand-in for net.minecraft.client.gui.screen.pack.ResourcePackOrganizer.
package net.minecraft;

public class class_5369 {
    public interface class_5371 {
    }
}
