/*
 * Holds one saturation value from 0 to 3, default 1.5. getSaturation returns it as a float without
 * checking isEnabled, so callers must check that themselves.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.NumberSetting;

public final class SaturationModule extends Module {
    private static SaturationModule instance;

    private final NumberSetting saturation = new NumberSetting("Saturation", 1.5, 0.0, 3.0, 2);

    public SaturationModule() {
        super("Saturation", Category.MISC, 0xA7B8D5B5);
        instance = this;
        collectSettings();
    }

    public static SaturationModule get() {
        return instance;
    }

    public float getSaturation() {
        return saturation.getValueFloat();
    }
}
