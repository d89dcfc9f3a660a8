/*
 * Switches pack conversion on and off through a static flag that other code can read through
 * isRuntimeEnabled(). Enabling and disabling each request a deferred resource reload, and
 * disabling first discards generated output.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.util.DeferredResourceReload;
import zenvera.x_x.util.PackConvertorRuntime;

public final class PackConvertorModule extends Module {
    /**
     * It is volatile so readers on other threads see the latest toggle.
     */
    private static volatile boolean runtimeEnabled;
    private static PackConvertorModule instance;

    public PackConvertorModule() {
        super("PackConvertor", Category.MISC, 0xA7B8D5B5);
        instance = this;
    }

    public static PackConvertorModule get() {
        return instance;
    }

    public static boolean isRuntimeEnabled() {
        // The flag is checked first; the enabled state of the stored instance is only a fallback,
        // which is false if no instance was built.
        if (runtimeEnabled) return true;
        PackConvertorModule module = instance;
        return module != null && module.isEnabled();
    }

    @Override
    protected void onEnable() {
        runtimeEnabled = true;
        DeferredResourceReload.request();
    }

    @Override
    protected void onDisable() {
        runtimeEnabled = false;
        PackConvertorRuntime.clearGenerated();
        DeferredResourceReload.request();
    }
}
