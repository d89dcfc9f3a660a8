// Stand-in for net.minecraft.item.Items: the items the mod and the host example name.
package net.minecraft;

public class class_1802 {
    public static final class_1792 field_8162 = new class_1792(class_2960.method_60656("air"));
    public static final class_1792 field_8288 = new class_1792(class_2960.method_60656("totem_of_undying"));
    public static final class_1792 field_8802 = new class_1792(class_2960.method_60656("diamond_sword"));
    public static final class_1792 field_8267 = armor("leather_helmet", class_1304.field_6169);
    public static final class_1792 field_8577 = armor("leather_chestplate", class_1304.field_6174);
    public static final class_1792 field_8570 = armor("leather_leggings", class_1304.field_6172);
    public static final class_1792 field_8370 = armor("leather_boots", class_1304.field_6166);
    public static final class_1792 field_8283 = armor("chainmail_helmet", class_1304.field_6169);
    public static final class_1792 field_8873 = armor("chainmail_chestplate", class_1304.field_6174);
    public static final class_1792 field_8218 = armor("chainmail_leggings", class_1304.field_6172);
    public static final class_1792 field_8313 = armor("chainmail_boots", class_1304.field_6166);
    public static final class_1792 field_8743 = armor("iron_helmet", class_1304.field_6169);
    public static final class_1792 field_8523 = armor("iron_chestplate", class_1304.field_6174);
    public static final class_1792 field_8396 = armor("iron_leggings", class_1304.field_6172);
    public static final class_1792 field_8660 = armor("iron_boots", class_1304.field_6166);
    public static final class_1792 field_8862 = armor("golden_helmet", class_1304.field_6169);
    public static final class_1792 field_8678 = armor("golden_chestplate", class_1304.field_6174);
    public static final class_1792 field_8416 = armor("golden_leggings", class_1304.field_6172);
    public static final class_1792 field_8753 = armor("golden_boots", class_1304.field_6166);
    public static final class_1792 field_8805 = armor("diamond_helmet", class_1304.field_6169);
    public static final class_1792 field_8058 = armor("diamond_chestplate", class_1304.field_6174);
    public static final class_1792 field_8348 = armor("diamond_leggings", class_1304.field_6172);
    public static final class_1792 field_8285 = armor("diamond_boots", class_1304.field_6166);
    public static final class_1792 field_22027 = armor("netherite_helmet", class_1304.field_6169);
    public static final class_1792 field_22028 = armor("netherite_chestplate", class_1304.field_6174);
    public static final class_1792 field_22029 = armor("netherite_leggings", class_1304.field_6172);
    public static final class_1792 field_22030 = armor("netherite_boots", class_1304.field_6166);
    public static final class_1792 field_8090 = armor("turtle_helmet", class_1304.field_6169);
    /**
     * These are plain items here; the real heads are block items.
     */
    public static final class_1792 field_8470 = new class_1792(class_2960.method_60656("zombie_head"));
    public static final class_1792 field_8575 = new class_1792(class_2960.method_60656("player_head"));

    private static class_1792 armor(String id, class_1304 slot) {
        return new class_1738(class_2960.method_60656(id), slot);
    }

    /**
     * These items are never created here, so they stay null, unlike in the real class.
     */
    public static class_1792 field_8398;
    public static class_1792 field_8791;
    public static class_1792 field_8681;
    public static class_1792 field_8712;
    public static class_1792 field_41304;
    public static class_1792 field_8833;
}
