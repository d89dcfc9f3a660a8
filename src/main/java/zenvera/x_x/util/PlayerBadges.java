/*
 * Hands the text and UUID to PlayerIcons.applyCustom and returns its result.
 */
package zenvera.x_x.util;

import java.util.UUID;

import net.minecraft.class_2561;

public final class PlayerBadges {
    private PlayerBadges() {
    }

    public static class_2561 apply(class_2561 text, UUID uuid) {
        return PlayerIcons.applyCustom(text, uuid);
    }
}
