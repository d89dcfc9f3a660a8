/*
 * Shows the client's frame rate as text such as "60 FPS", drawn at the origin through the parent's
 * shared text helper.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.util.HudBounds;

import net.minecraft.class_332;

public final class FpsModule extends HudElementModule {
    private static FpsModule instance;

    public FpsModule() {
        super("FPS", 6, 6);
        instance = this;
        collectSettings();
    }

    public static FpsModule get() {
        return instance;
    }

    @Override
    protected HudBounds draw(class_332 context) {
        return drawText(context, mc.method_47599() + " FPS");
    }
}
