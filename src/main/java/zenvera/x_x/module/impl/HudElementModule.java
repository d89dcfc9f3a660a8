/*
 * Base class for HUD modules. Subclasses draw at the origin and report their size; onRender moves
 * that drawing to the X/Y settings, scales it by a percentage, and records the on-screen rectangle
 * that dragging reads back. The rectangle is null whenever the element is hidden. Position and
 * scale are changed only through the setters, which write into the underlying settings.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.util.DraggableHudElement;
import zenvera.x_x.util.HudBounds;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4587;

/** A HUD element drawn at its X/Y settings, scaled, and dragged in the click GUI (like ArmorHudModule). */
public abstract class HudElementModule extends Module implements DraggableHudElement {
    protected static final int TEXT_COLOR = 0xFFFFFFFF;

    private final NumberSetting x;
    private final NumberSetting y;
    private final NumberSetting scale = new NumberSetting("Scale", 100, 50, 200, 0);

    /**
     * Screen-space rectangle from the last visible render. It is null before the first such frame
     * and after any hidden one.
     */
    private HudBounds bounds;

    protected HudElementModule(String name, int defaultX, int defaultY) {
        super(name, Category.HUD, 0xA7B8D5B5);
        // The always-false supplier is also used for other hidden settings, so X and Y change only
        // through setHudPosition.
        x = new NumberSetting("X", defaultX, 0, 10000, 0, () -> false);
        y = new NumberSetting("Y", defaultY, 0, 10000, 0, () -> false);
    }

    /** Draws the element with its top-left corner at 0,0 and returns its size. */
    protected abstract HudBounds draw(class_332 context);

    protected HudBounds drawText(class_332 context, String text) {
        // Draws with a shadow. The width returned by the draw call and the font's line height
        // together give the unscaled size.
        int width = context.method_51439(mc.field_1772, class_2561.method_43470(text), 0, 0, TEXT_COLOR, true);
        return new HudBounds(0, 0, width, mc.field_1772.field_2000);
    }

    @Override
    public void onRender(class_332 context, float tickDelta) {
        if (!isHudElementVisible()) {
            // Clearing the bounds here means getHudBounds offers nothing to drag while the element
            // is hidden.
            bounds = null;
            return;
        }
        class_4587 matrices = context.method_51448();
        // Remembers whether a stretch was pushed, so the finally block pops it only in that case
        // and push and pop stay paired.
        boolean stretched = VisualRatioModule.pushUiStretch(matrices);
        // Scale is stored as a percent, so 150 becomes 1.5.
        float s = scale.getValueFloat() / 100f;
        int drawX = x.getValueInt();
        int drawY = y.getValueInt();
        matrices.method_22903();
        try {
            matrices.method_46416(drawX, drawY, 0f);
            matrices.method_22905(s, s, 1f);
            HudBounds size = draw(context);
            // Bounds are converted to screen size and kept at least 1 pixel. For example, 40 x 9
            // text at 150% gives 60 x 14, since round(13.5) is 14.
            bounds = new HudBounds(drawX, drawY, Math.max(1, Math.round(size.width() * s)),
                    Math.max(1, Math.round(size.height() * s)));
        } finally {
            // Popping inside finally keeps the matrix stack balanced even if draw throws.
            matrices.method_22909();
            if (stretched) {
                VisualRatioModule.popUiStretch(matrices);
            }
        }
    }

    @Override
    public boolean isHudElementVisible() {
        // Requires the player and world to exist, and both are checked before the final call on
        // the player so it cannot hit null. Two further conditions, one on the options and one on
        // the player, must also hold.
        return isEnabled()
                && mc.field_1724 != null
                && mc.field_1687 != null
                && !mc.field_1690.field_1842
                && !mc.field_1724.method_7325();
    }

    @Override
    public HudBounds getHudBounds() {
        return bounds;
    }

    @Override
    public void setHudPosition(int x, int y) {
        this.x.setValue(x);
        this.y.setValue(y);
    }

    @Override
    public float getHudScalePercent() {
        return scale.getValueFloat();
    }

    @Override
    public void setHudScalePercent(float percent) {
        scale.setValue(percent);
    }

    @Override
    public float getMinHudScalePercent() {
        // These limits match the scale setting's own 50..200 range.
        return 50.0f;
    }

    @Override
    public float getMaxHudScalePercent() {
        return 200.0f;
    }
}
