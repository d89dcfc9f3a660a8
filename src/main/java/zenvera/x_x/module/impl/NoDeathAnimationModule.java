/*
 * A module in the Player category with no settings. Other code reads get() and its enabled state;
 * get() returns null until the constructor has run.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;

public final class NoDeathAnimationModule extends Module {
    private static NoDeathAnimationModule instance;

    public NoDeathAnimationModule() {
        super("NoDeathAnimation", Category.PLAYER, 0xA7B8D5B5);
        instance = this;
        collectSettings();
    }

    public static NoDeathAnimationModule get() {
        return instance;
    }
}
