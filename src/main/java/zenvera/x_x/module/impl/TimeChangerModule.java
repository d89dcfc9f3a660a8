/*
 * Replaces the world's time of day with a fixed setting value while enabled; getTimeOfDay passes
 * the given world time through unchanged when disabled.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.NumberSetting;

public final class TimeChangerModule extends Module {
    private static TimeChangerModule instance;

    /**
     * Ranges from 0 to 24000 in steps of 100 and is read as a rounded int, so the default 6000
     * returns 6000L.
     */
    private final NumberSetting time = new NumberSetting("Time", 6000.0, 0.0, 24000.0, 0, 100.0, null);

    public TimeChangerModule() {
        super("TimeChanger", Category.MISC, 0xA7B8D5B5);
        instance = this;
        collectSettings();
    }

    public static TimeChangerModule get() {
        return instance;
    }

    public long getTimeOfDay(long worldTime) {
        return isEnabled() ? time.getValueInt() : worldTime;
    }
}
