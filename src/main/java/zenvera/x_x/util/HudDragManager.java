/*
 * Lets the user move HUD elements with the left mouse button. startDrag picks the last visible
 * element under the cursor and remembers where it was grabbed. drag moves it by that grab offset,
 * clamps it to the screen and marks the config dirty, and stopDrag releases it. renderEditor
 * outlines every visible element. The dragged element and grab offset are static, so there is one
 * drag at a time. Mouse x is mapped back through VisualRatio's UI stretch first, so hit-tests
 * match where the elements appear.
 */
package zenvera.x_x.util;

import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.ModuleManager;
import zenvera.x_x.module.impl.VisualRatioModule;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;

import org.lwjgl.glfw.GLFW;

import java.util.ArrayList;
import java.util.List;

/** Moves the draggable HUD elements while the click GUI is open. */
public final class HudDragManager {
    private static DraggableHudElement dragging;
    private static int grabX;
    private static int grabY;

    private HudDragManager() {
    }

    public static void renderEditor(class_332 ctx, int mouseX, int mouseY) {
        double hudX = toHudX(mouseX);
        // The outlines are drawn inside the same stretch as the elements so they line up; the pop
        // runs in finally and only if a push happened.
        boolean stretched = VisualRatioModule.pushUiStretch(ctx.method_51448());
        try {
            for (DraggableHudElement element : visibleElements()) {
                HudBounds b = element.getHudBounds();
                // Highlighted when it is the one being dragged or, with no drag in progress, when
                // the cursor is inside it.
                boolean hot = element == dragging || (dragging == null && contains(b, hudX, mouseY));
                ctx.method_25294(b.x() - 1, b.y() - 1, b.x() + b.width() + 1, b.y() + b.height() + 1,
                        hot ? 0x30FFFFFF : 0x18FFFFFF);
                ctx.method_49601(b.x() - 1, b.y() - 1, b.width() + 2, b.height() + 2, hot ? 0xFFF0A7B8 : 0x80FFFFFF);
            }
        } finally {
            if (stretched) {
                VisualRatioModule.popUiStretch(ctx.method_51448());
            }
        }
    }

    public static boolean startDrag(double mouseX, double mouseY, int button) {
        if (button != GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            return false;
        }
        double hudX = toHudX(mouseX);
        List<DraggableHudElement> elements = visibleElements();
        // Searched from the end, so where elements overlap the last one in module order wins.
        for (int i = elements.size() - 1; i >= 0; i--) {
            HudBounds b = elements.get(i).getHudBounds();
            if (contains(b, hudX, mouseY)) {
                dragging = elements.get(i);
                // Grab offset: a click at HUD x 105 on an element at x 100 gives grabX 5, so
                // moving the mouse to 205 places the element at 200 rather than snapping its
                // corner to the cursor.
                grabX = (int) Math.round(hudX) - b.x();
                grabY = (int) Math.round(mouseY) - b.y();
                return true;
            }
        }
        return false;
    }

    public static boolean drag(double mouseX, double mouseY, int button, int screenW, int screenH) {
        if (dragging == null || button != GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            return false;
        }
        HudBounds b = dragging.getHudBounds();
        // A null bounds is treated as size 0, so only the screen edges limit the position.
        int w = b == null ? 0 : b.width();
        int h = b == null ? 0 : b.height();
        // Example: screenW 320 and width 50 clamp x to 0..270; an element wider than the screen is
        // held at 0 by Math.max.
        int x = class_3532.method_15340((int) Math.round(toHudX(mouseX)) - grabX, 0, Math.max(0, screenW - w));
        int y = class_3532.method_15340((int) Math.round(mouseY) - grabY, 0, Math.max(0, screenH - h));
        dragging.setHudPosition(x, y);
        // Marked dirty on every move event, not only when the drag ends.
        ConfigManager.markDirty();
        return true;
    }

    public static void stopDrag() {
        dragging = null;
    }

    private static List<DraggableHudElement> visibleElements() {
        List<DraggableHudElement> elements = new ArrayList<>();
        for (Module module : ModuleManager.INSTANCE.getModules()) {
            // Elements with null bounds are left out, so contains never receives null.
            if (module instanceof DraggableHudElement element && element.isHudElementVisible()
                    && element.getHudBounds() != null) {
                elements.add(element);
            }
        }
        return elements;
    }

    private static boolean contains(HudBounds b, double x, double y) {
        // Half-open: the pixel at x + width or y + height is outside.
        return x >= b.x() && x < b.x() + b.width() && y >= b.y() && y < b.y() + b.height();
    }

    /** The mouse x in the HUD's coordinates, before VisualRatio's UI stretch around the screen centre. */
    private static double toHudX(double mouseX) {
        float stretch = VisualRatioModule.getUiStretchX();
        // A stretch within 0.0001 of 1 counts as none.
        if (Math.abs(stretch - 1f) <= 0.0001f) {
            return mouseX;
        }
        double centerX = class_310.method_1551().method_22683().method_4486() / 2.0;
        // Example: centre 200, stretch 1.25, mouse at 300 gives 200 + 100 / 1.25 = 280.
        return centerX + (mouseX - centerX) / stretch;
    }
}
