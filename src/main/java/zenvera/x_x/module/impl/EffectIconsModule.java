/*
 * Registers the EffectIcons HUD module and stores the most recently constructed instance in a
 * static field, which get() returns.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;

public final class EffectIconsModule extends Module {
    private static EffectIconsModule instance;

    public EffectIconsModule() {
        super("EffectIcons", Category.HUD, 0xA7B8D5B5);
        instance = this;
        collectSettings();
    }

    public static EffectIconsModule get() {
        return instance;
    }
}
