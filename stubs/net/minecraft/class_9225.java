// Stand-in for net.minecraft.resource.ResourcePackPosition.
package net.minecraft;

public class class_9225 {
    /**
     * Ignores its arguments here; the game's position record keeps them.
     */
    public class_9225(boolean p0, class_3288.class_3289 p1, boolean p2) { }
}
