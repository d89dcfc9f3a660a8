/*
 * Carries a Pumpkin toggle that is on by default. isPumpkinEnabled returns the toggle alone, so
 * callers must check the module's enabled state separately.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.BooleanSetting;

public final class NoBlurModule extends Module {
    private static NoBlurModule instance;

    private final BooleanSetting pumpkin = new BooleanSetting("Pumpkin", true);

    public NoBlurModule() {
        super("NoBlur", Category.HUD, 0xA7B8D5B5);
        instance = this;
        collectSettings();
    }

    public static NoBlurModule get() {
        return instance;
    }

    public boolean isPumpkinEnabled() {
        return pumpkin.getValue();
    }
}
