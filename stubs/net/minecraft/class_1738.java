// Stand-in for net.minecraft.item.ArmorItem: an item worn in one equipment slot.
package net.minecraft;

public class class_1738 extends class_1792 {
    private final class_1304 slot;

    public class_1738(class_2960 id, class_1304 slot) {
        super(id);
        this.slot = slot;
    }
    /**
     * This always gives null here, while the game returns the armor's material.
     */
    public class_6880<?> method_7686() { return null; }
    public class_1304 method_7685() { return slot; }
}
