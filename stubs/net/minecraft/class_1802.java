// Stand-in for net.minecraft.item.Items: the items the mod and the host example name.
package net.minecraft;

public class class_1802 {
    public static final class_1792 field_8162 = new class_1792(class_2960.method_60656("air"));
    public static final class_1792 field_8288 = new class_1792(class_2960.method_60656("totem_of_undying"));
    public static final class_1792 field_8802 = new class_1792(class_2960.method_60656("diamond_sword"));
    public static final class_1792 field_8805 = new class_1738(class_2960.method_60656("diamond_helmet"));
    public static final class_1792 field_8058 = new class_1738(class_2960.method_60656("diamond_chestplate"));
    public static final class_1792 field_8348 = new class_1738(class_2960.method_60656("diamond_leggings"));
    public static final class_1792 field_8285 = new class_1738(class_2960.method_60656("diamond_boots"));
    public static final class_1792 field_8470 = new class_1792(class_2960.method_60656("zombie_head"));
    public static final class_1792 field_8575 = new class_1792(class_2960.method_60656("player_head"));
    public static class_1792 field_8398;
    public static class_1792 field_8791;
    public static class_1792 field_8681;
    public static class_1792 field_8712;
    public static class_1792 field_41304;
    public static class_1792 field_8833;
    public static class_1792 field_8090;
}
