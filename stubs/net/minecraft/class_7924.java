// Stand-in for net.minecraft.registry.RegistryKeys.
package net.minecraft;

public class class_7924 {
    public static final class_5321<class_2378<class_8056>> field_42082 = class_5321.method_29180(class_2960.method_60656("trim_pattern"));
    public static final class_5321<class_2378<class_8054>> field_42083 = class_5321.method_29180(class_2960.method_60656("trim_material"));
    public static final class_5321<class_2378<class_1887>> field_41265 = class_5321.method_29180(class_2960.method_60656("enchantment"));
}
