// Stand-in for net.minecraft.sound.SoundEvents.
package net.minecraft;

public class class_3417 {
    /**
     * Bare sound events with no id here, unlike Minecraft's registered ones.
     */
    public static final class_3414 field_15016 = new class_3414();
    public static final class_3414 field_14706 = new class_3414();
    public static final class_3414 field_14999 = new class_3414();
    public static final class_3414 field_14840 = new class_3414();
    public static final class_3414 field_14625 = new class_3414();
    public static final class_3414 field_14931 = new class_3414();
    public static final class_3414 field_15079 = new class_3414();
    public static final class_3414 field_14833 = new class_3414();
    public static final class_6880.class_6883<class_3414> field_15152 = new class_6880.class_6883<>(null, new class_3414());
}
