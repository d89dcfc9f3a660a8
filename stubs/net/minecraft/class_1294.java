// Stand-in for net.minecraft.entity.effect.StatusEffects.
package net.minecraft;

public class class_1294 {
    /**
     * Built directly here rather than taken from the status effect registry as in Minecraft.
     */
    public static final class_6880<class_1291> field_5904 = new class_6880.class_6883<>(null, new class_1291("Speed"));
}
