/*
 * Each frame while the player's hurt time is above zero, fills the whole screen with the
 * configured colour. Its alpha is scaled by how much of the hurt time remains.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.ColorSetting;

import java.awt.Color;

import net.minecraft.class_332;
import net.minecraft.class_746;

public final class DamageTintModule extends Module {
    private static DamageTintModule instance;

    private final ColorSetting color = new ColorSetting("Color", new Color(255, 0, 0, 90));

    public DamageTintModule() {
        super("DamageTint", Category.PLAYER, 0xA7B8D5B5);
        instance = this;
        collectSettings();
    }

    public static DamageTintModule get() {
        return instance;
    }

    @Override
    public void onRender(class_332 context, float tickDelta) {
        class_746 player = mc.field_1724;
        if (player == null || player.field_6235 <= 0) {
            return;
        }

        // Fades out with the hurt time.
        float strength = Math.min(1.0F, player.field_6235 / (float) Math.max(1, player.field_6254));
        int alpha = Math.round(color.getAlpha() * strength);
        if (alpha <= 0) {
            return;
        }
        context.method_25294(0, 0, context.method_51421(), context.method_51443(),
                (alpha << 24) | (color.getArgb() & 0xFFFFFF));
    }
}
