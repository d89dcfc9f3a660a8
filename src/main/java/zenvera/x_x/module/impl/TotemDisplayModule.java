/*
 * Holds two settings for the totem display, whether it is hidden and its scale in percent, and
 * reads both through getters.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.NumberSetting;

public final class TotemDisplayModule extends Module {
    private static TotemDisplayModule instance;

    private final BooleanSetting hide = new BooleanSetting("Hide Totem", false);
    private final NumberSetting scale = new NumberSetting("Scale", 100.0, 10.0, 150.0, 0);

    public TotemDisplayModule() {
        super("TotemDisplay", Category.ITEMS, 0xA7B8D5B5);
        instance = this;
        collectSettings();
    }

    public static TotemDisplayModule get() {
        return instance;
    }

    public boolean isTotemHidden() {
        // Hidden only while the module is enabled and the toggle is on; disabling the module shows
        // the totem whatever the setting says.
        return isEnabled() && hide.getValue();
    }

    public float getScaleFactor() {
        // Converts percent to a factor: the default 100 gives 1.0, the minimum 10 gives 0.1 and
        // the maximum 150 gives 1.5.
        return scale.getValueFloat() / 100.0F;
    }
}
