/*
 * A module with no settings. Its static isRuntimeEnabled returns false before any instance exists,
 * so callers can query it without a null check of their own.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;

public final class NoPackWarnsModule extends Module {
    private static NoPackWarnsModule instance;

    public NoPackWarnsModule() {
        super("NoPackWarns", Category.MISC, 0xA7B8D5B5);
        instance = this;
        collectSettings();
    }

    public static NoPackWarnsModule get() {
        return instance;
    }

    public static boolean isRuntimeEnabled() {
        return instance != null && instance.isEnabled();
    }
}
