/*
 * A module in the Player category with no settings of its own. get returns the last constructed
 * instance, or null before one exists.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;

public final class NameOptimizerModule extends Module {
    private static NameOptimizerModule instance;

    public NameOptimizerModule() {
        super("NameOptimizer", Category.PLAYER, 0xA7B8D5B5);
        instance = this;
        collectSettings();
    }

    public static NameOptimizerModule get() {
        return instance;
    }
}
