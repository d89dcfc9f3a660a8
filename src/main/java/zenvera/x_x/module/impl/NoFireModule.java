/*
 * Holds an Others toggle that is off by default. isOthersEnabled is true only when both the module
 * and the toggle are on.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.BooleanSetting;

public final class NoFireModule extends Module {
    private static NoFireModule instance;

    private final BooleanSetting others = new BooleanSetting("Others", false);

    public NoFireModule() {
        super("NoFire", Category.MISC, 0xA7B8D5B5);
        instance = this;
        collectSettings();
    }

    public static NoFireModule get() {
        return instance;
    }

    public boolean isOthersEnabled() {
        return isEnabled() && others.getValue();
    }
}
