/*
 * Applies user-set rotations and a uniform scale to the matrix stack for the first-person held
 * item while enabled, and does nothing otherwise. The transforms are pushed onto whatever matrix
 * is current when apply is called, so the caller decides where in its own transform chain they
 * land.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.NumberSetting;

import net.minecraft.class_4587;
import net.minecraft.class_7833;

public final class ViewmodelChangerModule extends Module {
    private static ViewmodelChangerModule instance;

    private final NumberSetting scale = new NumberSetting("Scale", 1.0, 0.1, 2.0, 2);
    private final NumberSetting rotationX = new NumberSetting("Rotation X", 0.0, -180.0, 180.0, 0);
    private final NumberSetting rotationY = new NumberSetting("Rotation Y", 0.0, -180.0, 180.0, 0);
    private final NumberSetting rotationZ = new NumberSetting("Rotation Z", 0.0, -180.0, 180.0, 0);

    public ViewmodelChangerModule() {
        super("ViewmodelChanger", Category.ITEMS, 0xA7B8D5B5);
        instance = this;
        collectSettings();
    }

    public static ViewmodelChangerModule get() {
        return instance;
    }

    // Turns and scales the first-person held item; Y and Z turns are mirrored for the left hand.
    public void apply(class_4587 matrices, boolean rightHand) {
        // Returning before any call leaves the stack untouched, so a disabled module has no visual
        // effect.
        if (!isEnabled()) return;
        // For example, Rotation Y set to 30 gives +30 degrees for the right hand and -30 for the
        // left, so both hands turn as mirror images.
        float side = rightHand ? 1f : -1f;
        // Rotations are composed in X, Y, Z order before the scale; changing that order changes
        // the final orientation, because rotations do not commute.
        matrices.method_22907(class_7833.field_40714.rotationDegrees(rotationX.getValueFloat()));
        matrices.method_22907(class_7833.field_40716.rotationDegrees(side * rotationY.getValueFloat()));
        matrices.method_22907(class_7833.field_40718.rotationDegrees(side * rotationZ.getValueFloat()));
        float s = scale.getValueFloat();
        // Uses the same factor on all three axes, from 0.1 to 2.0; a factor of 1.0 leaves the size
        // unchanged.
        matrices.method_22905(s, s, s);
    }
}
