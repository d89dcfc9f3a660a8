/*
 * While the module is enabled, getGamma replaces whatever gamma the caller passes in with a fixed
 * 16.0. Otherwise it hands the caller's value back unchanged.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;

public final class FullBrightModule extends Module {
    private static final double FULL_BRIGHT_GAMMA = 16.0;

    private static FullBrightModule instance;

    public FullBrightModule() {
        super("FullBright", Category.MISC, 0xA7B8D5B5);
        instance = this;
        collectSettings();
    }

    public static FullBrightModule get() {
        return instance;
    }

    public double getGamma(double gamma) {
        return isEnabled() ? FULL_BRIGHT_GAMMA : gamma;
    }
}
