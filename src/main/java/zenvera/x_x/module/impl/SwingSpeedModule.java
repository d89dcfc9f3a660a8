/*
 * Provides a single swing-speed setting, read as a whole number only meaningful while
 * isRuntimeEnabled() reports the module is on.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.NumberSetting;

public final class SwingSpeedModule extends Module {
    private static SwingSpeedModule instance;

    private final NumberSetting swingSpeed = new NumberSetting("Swing Speed", 5.0, 1.0, 20.0, 1);

    public SwingSpeedModule() {
        super("SwingSpeed", Category.ITEMS, 0xA7B8D5B5);
        instance = this;
        collectSettings();
    }

    public static SwingSpeedModule get() {
        return instance;
    }

    public static boolean isRuntimeEnabled() {
        SwingSpeedModule module = instance;
        return module != null && module.isEnabled();
    }

    public int getSwingSpeed() {
        // Rounds the setting and never returns less than 1: a stored 0.4 rounds to 0 and comes
        // back as 1.
        return Math.max(1, (int) Math.round(swingSpeed.getValue()));
    }
}
