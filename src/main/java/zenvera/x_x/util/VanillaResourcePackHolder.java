/*
 * Holds a single class_3262 in a volatile field, so a set on one thread is seen by get on another;
 * null until set.
 */
package zenvera.x_x.util;

import net.minecraft.class_3262;

public final class VanillaResourcePackHolder {
    private static volatile class_3262 vanillaPack;

    private VanillaResourcePackHolder() {
    }

    public static void set(class_3262 pack) {
        vanillaPack = pack;
    }

    public static class_3262 get() {
        return vanillaPack;
    }
}
