// Stand-in for net.minecraft.registry.Registries.
package net.minecraft;

public class class_7923 {
    /**
     * Starts with no items here, unlike the game's filled item registry.
     */
    public static final class_7922<class_1792> field_41178 = new class_7922<>(class_2960.method_60656("air"));
}
