/*
 * setItem sets the wrapped model. Until then quads are empty, the two forwarded flags are false
 * and the object getters return null. method_4707 copies the wrapped model's quads into a new
 * list, keeping only those whose method_3358 is field_11035 or field_11043. method_4712 and
 * method_4713 always return false, and the other overrides forward to the wrapped model.
 */
package zenvera.x_x.util;

import net.minecraft.class_1058;
import net.minecraft.class_1087;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_5819;
import net.minecraft.class_777;
import net.minecraft.class_806;
import net.minecraft.class_809;

import java.util.ArrayList;
import java.util.List;

/** Wraps an item's model and keeps only its front and back quads, so a 2D drop is drawn flat. */
public class SimpleItemModel implements class_1087 {
    /**
     * Can be replaced at any time, and the next call uses the new model.
     */
    private class_1087 itemModel;

    public void setItem(class_1087 model) {
        this.itemModel = model;
    }

    @Override
    public List<class_777> method_4707(class_2680 state, class_2350 face, class_5819 random) {
        // A fresh list on each call; the wrapped model's list is only read.
        List<class_777> flat = new ArrayList<>();
        if (itemModel == null) return flat;
        for (class_777 quad : itemModel.method_4707(state, face, random)) {
            class_2350 side = quad.method_3358();
            if (side == class_2350.field_11035 || side == class_2350.field_11043) flat.add(quad);
        }
        return flat;
    }

    @Override
    public boolean method_4708() {
        return itemModel != null && itemModel.method_4708();
    }

    @Override
    public boolean method_4712() {
        return false;
    }

    @Override
    public boolean method_24304() {
        return itemModel != null && itemModel.method_24304();
    }

    @Override
    public boolean method_4713() {
        return false;
    }

    @Override
    public class_1058 method_4711() {
        return itemModel != null ? itemModel.method_4711() : null;
    }

    @Override
    public class_809 method_4709() {
        return itemModel != null ? itemModel.method_4709() : null;
    }

    @Override
    public class_806 method_4710() {
        return itemModel != null ? itemModel.method_4710() : null;
    }
}
