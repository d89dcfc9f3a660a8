package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;

public final class OldAnimationsModule extends Module {
    private static OldAnimationsModule instance;

    public OldAnimationsModule() {
        super("OldAnimations", Category.ITEMS, 0xA7B8D5B5);
        instance = this;
        collectSettings();
    }

    public static OldAnimationsModule get() {
        return instance;
    }

    public static boolean isRuntimeEnabled() {
        OldAnimationsModule module = instance;
        return module != null && module.isEnabled();
    }

    // The equip progress the first-person item is drawn with: 0 (fully raised) while on, so it never dips.
    public static float adjustEquipProgress(float equipProgress) {
        return isRuntimeEnabled() ? 0f : equipProgress;
    }
}
