/*
 * A module with no settings whose only behaviour is to request a deferred resource reload each
 * time it is turned on or off. isRuntimeEnabled reports the state and returns false before an
 * instance exists.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.util.DeferredResourceReload;

public final class OptifineModule extends Module {
    private static OptifineModule instance;

    public OptifineModule() {
        super("Optifine", Category.MISC, 0xA7B8D5B5);
        instance = this;
        collectSettings();
    }

    public static OptifineModule get() {
        return instance;
    }

    public static boolean isRuntimeEnabled() {
        OptifineModule module = instance;
        return module != null && module.isEnabled();
    }

    @Override
    protected void onEnable() {
        DeferredResourceReload.request();
    }

    @Override
    protected void onDisable() {
        DeferredResourceReload.request();
    }
}
