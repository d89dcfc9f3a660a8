/*
 * A contract for HUD elements that can be moved and resized by percent; implementations report
 * their visibility, their bounds and the allowed scale range.
 */
package zenvera.x_x.util;

public interface DraggableHudElement {
    boolean isHudElementVisible();

    HudBounds getHudBounds();

    void setHudPosition(int x, int y);

    float getHudScalePercent();

    void setHudScalePercent(float percent);

    float getMinHudScalePercent();

    float getMaxHudScalePercent();
}
