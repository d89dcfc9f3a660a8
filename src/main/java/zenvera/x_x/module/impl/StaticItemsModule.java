package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;

import net.minecraft.class_1542;
import net.minecraft.class_3532;

public final class StaticItemsModule extends Module {
    private static StaticItemsModule instance;

    public StaticItemsModule() {
        super("StaticItems", Category.ITEMS, 0xA7B8D5B5);
        instance = this;
        collectSettings();
    }

    public static StaticItemsModule get() {
        return instance;
    }

    public static boolean isRuntimeEnabled() {
        StaticItemsModule module = instance;
        return module != null && module.isEnabled();
    }

    // The sine a dropped item bobs by: flat while on.
    public static float bobWave(float phase) {
        return isRuntimeEnabled() ? 0f : class_3532.method_15374(phase);
    }

    // The yaw a dropped item spins to: its own fixed offset while on.
    public static float spin(class_1542 item, float tickDelta) {
        return isRuntimeEnabled() ? item.field_7203 : item.method_27314(tickDelta);
    }
}
