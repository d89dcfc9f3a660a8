/*
 * Holds one custom name setting, empty by default with a limit of 32. getCustomName returns that
 * text whether or not the module is enabled.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.StringSetting;

public final class NickHiderModule extends Module {
    private static NickHiderModule instance;

    private final StringSetting customName = new StringSetting("Name", "", 32, null);

    public NickHiderModule() {
        super("NickHider", Category.PLAYER, 0xA7B8D5B5);
        instance = this;
        collectSettings();
    }

    public static NickHiderModule get() {
        return instance;
    }

    public String getCustomName() {
        return customName.getValue();
    }
}
