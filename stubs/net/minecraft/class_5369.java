// Stand-in for net.minecraft.client.gui.screen.pack.ResourcePackOrganizer.
package net.minecraft;

public class class_5369 {
    public interface class_5371 {
        String method_48276();

        class_2561 method_29650();
    }
    /**
     * Null here, not a stream.
     */
    public java.util.stream.Stream<class_5371> method_29639() { return null; }
}
