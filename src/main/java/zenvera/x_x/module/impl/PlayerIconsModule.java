/*
 * A module in the Player category with no settings. get returns the last constructed instance, or
 * null before one exists.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;

public final class PlayerIconsModule extends Module {
    private static PlayerIconsModule instance;

    public PlayerIconsModule() {
        super("PlayerIcons", Category.PLAYER, 0xA7B8D5B5);
        instance = this;
        collectSettings();
    }

    public static PlayerIconsModule get() {
        return instance;
    }
}
