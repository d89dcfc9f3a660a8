/*
 * Holds a single Hide flag, off by default, and exposes it through the last constructed instance.
 * isHidden reads only the flag, not the module's own on/off state.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.BooleanSetting;

public final class AnnouncementsModule extends Module {
    private static AnnouncementsModule instance;

    private final BooleanSetting hide = new BooleanSetting("Hide", false);

    public AnnouncementsModule() {
        super("Announcements", Category.HUD, 0xA7B8D5B5);
        instance = this;
        collectSettings();
    }

    public static AnnouncementsModule get() {
        return instance;
    }

    public boolean isHidden() {
        return hide.getValue();
    }
}
