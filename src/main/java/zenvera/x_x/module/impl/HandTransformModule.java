/*
 * Shifts the first-person held item by three offsets, each ranging from -1 to 1 with a default of
 * 0. It does this by translating the matrix stack that apply receives, and it leaves the stack
 * untouched while the module is off.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.NumberSetting;

import net.minecraft.class_4587;

public final class HandTransformModule extends Module {
    private static HandTransformModule instance;

    private final NumberSetting x = new NumberSetting("X", 0.0, -1.0, 1.0, 2);
    private final NumberSetting y = new NumberSetting("Y", 0.0, -1.0, 1.0, 2);
    private final NumberSetting z = new NumberSetting("Z", 0.0, -1.0, 1.0, 2);

    public HandTransformModule() {
        super("HandTransform", Category.ITEMS, 0xA7B8D5B5);
        instance = this;
        collectSettings();
    }

    public static HandTransformModule get() {
        return instance;
    }

    // Moves the first-person held item by the offsets, X mirrored for the left hand.
    public void apply(class_4587 matrices, boolean rightHand) {
        if (!isEnabled()) return;
        // With X at 0.3, the right hand moves by +0.3 and the left hand by -0.3. Y and Z apply
        // unchanged to both hands.
        matrices.method_46416((rightHand ? 1f : -1f) * x.getValueFloat(), y.getValueFloat(), z.getValueFloat());
    }
}
