// Stand-in for net.minecraft.client.gui.screen.pack.PackScreen.
package net.minecraft;

public class class_5375 extends class_437 {
    /**
     * Takes only a title here; the game's pack screen also takes the pack manager, an apply
     * callback and the packs folder.
     */
    public class_5375(class_2561 title) {
        super(title);
    }
}
