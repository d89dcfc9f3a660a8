/*
 * shouldHideElytra is true only while the module is on and the given entity is an instance of
 * class_1657. For every other entity, or while the module is off, it returns false.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;

import net.minecraft.class_1309;
import net.minecraft.class_1657;

public final class NoElyModule extends Module {
    private static NoElyModule instance;

    public NoElyModule() {
        super("NoEly", Category.PLAYER, 0xA7B8D5B5);
        instance = this;
        collectSettings();
    }

    public static NoElyModule get() {
        return instance;
    }

    public boolean shouldHideElytra(class_1309 entity) {
        return isEnabled() && entity instanceof class_1657;
    }
}
