// Stand-in for net.minecraft.item.SwordItem.
package net.minecraft;

public class class_1829 extends class_1792 {
    /**
     * Takes an item id, where Minecraft's sword takes a tool material and item settings.
     */
    public class_1829(class_2960 id) {
        super(id);
    }
}
