/*
 * Shows crosshair settings in two places: a side panel with a size track, two BooleanSetting
 * checkboxes and a Design row, and a larger main window the caller draws while
 * isOccupyingMainWindow is true. The view state goes from MAIN to LIST through the Design row and
 * from LIST to EDIT through the custom entry, and the Back link steps back one level at a time. In
 * EDIT the main window shows a GRID by GRID canvas of CELL-sized squares painted with brush, whose
 * colour comes from the hex text in colorText. The drag handlers depend on flags set by the click
 * handlers, and clearPaintDrag ends both drags.
 */
package zenvera.x_x.gui;

import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.module.impl.CrosshairModule;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.NumberSetting;

import java.util.List;
import java.util.Locale;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;

import org.lwjgl.glfw.GLFW;

public final class CrosshairPanel {
    public static final int WIDTH = 200;
    private static final int HEADER = 30;
    private static final int PAD = 8;
    private static final int ROW = 18;
    private static final int MAIN_ROW = 20;
    private static final int CELL = 14;
    /**
     * GRID_PX is the canvas side in pixels, so it changes with CrosshairModule.GRID at 14 pixels
     * per cell.
     */
    private static final int GRID = CrosshairModule.GRID;
    private static final int GRID_PX = GRID * CELL;
    private static final int SURFACE = 0xFF18181A;
    private static final int SURFACE_ELEVATED = 0xFF28282C;
    private static final List<String> MODES = List.of(CrosshairModule.VANILLA, CrosshairModule.CUSTOM);

    private enum View {
        MAIN,
        LIST,
        EDIT
    }

    /**
     * In MAIN everything stays in the side panel; in LIST and EDIT the content is shown in the
     * main window.
     */
    private View view = View.MAIN;
    /**
     * Module that handleMainWindowDrag paints into, since that method gets no module argument. Set
     * each time the main window is drawn or clicked.
     */
    private CrosshairModule editTarget;
    /**
     * Mouse button that started a paint stroke, or -1 when there is none; drag events with any
     * other button are ignored.
     */
    private int paintButton = -1;
    private boolean draggingSize;
    private boolean editingText;
    /**
     * Hex digits typed for the brush. brush changes only when this holds exactly 6 or 8 digits.
     */
    private String colorText = "FFFFFF";
    /**
     * ARGB value written by a left-click paint. It starts as opaque white to match the initial
     * colorText.
     */
    private int brush = 0xFFFFFFFF;

    void onOpen() {
        view = View.MAIN;
        paintButton = -1;
        draggingSize = false;
        editingText = false;
    }

    /**
     * Closing resets the same state as opening, so an open list or editor returns to MAIN.
     * editTarget, colorText and brush are kept.
     */
    void onClose(CrosshairModule module) {
        onOpen();
    }

    boolean isOccupyingMainWindow() {
        return view != View.MAIN;
    }

    boolean isEditView() {
        return view == View.EDIT;
    }

    boolean isEditingText() {
        return editingText;
    }

    /**
     * While the main window is in use the panel shrinks to 38 pixels; otherwise it is 30 + 72 + 8
     * = 110.
     */
    int computeHeight(CrosshairModule module) {
        if (isOccupyingMainWindow()) {
            return 38;
        }
        return HEADER + ROW * 4 + PAD;
    }

    void render(class_332 context, class_327 tr, CrosshairModule module,
            int panelX, int panelY, int panelHeight, int mouseX, int mouseY,
            int textActive, int textInactive, int separator, int accent) {
        int y = panelY + HEADER;
        NumberSetting size = module.getSizeSetting();
        int trackX = panelX + 10;
        int trackW = WIDTH - 20;
        // Share of the track to fill: a value halfway between min and max gives 0.5, which fills
        // 90 of the 180-pixel track.
        double pct = class_3532.method_15350((size.getValue() - size.getMin()) / (size.getMax() - size.getMin()), 0, 1);
        context.method_25294(trackX, y + 13, trackX + trackW, y + 15, separator);
        context.method_25294(trackX, y + 13, trackX + (int) (trackW * pct), y + 15, accent);
        context.method_51439(tr, class_2561.method_43470(String.format(Locale.ROOT, "Size: %.2fx", size.getValue())),
                trackX, y + 2, textInactive, false);
        y += ROW;
        drawCheckboxRow(context, tr, panelX, y, module.getCenterSetting(), hoverRow(mouseX, mouseY, panelX, y),
                textActive, textInactive);
        y += ROW;
        drawCheckboxRow(context, tr, panelX, y, module.getNoAnimationSetting(), hoverRow(mouseX, mouseY, panelX, y),
                textActive, textInactive);
        y += ROW;
        boolean hover = hoverRow(mouseX, mouseY, panelX, y);
        if (hover) {
            context.method_25294(panelX + 6, y, panelX + WIDTH - 6, y + ROW, 0x22FFFFFF);
        }
        context.method_51439(tr, class_2561.method_43470("Design: " + module.getDesignSetting().getMode() + "  >"),
                panelX + PAD + 2, y + 5, hover ? textActive : textInactive, false);
    }

    boolean handleClick(CrosshairModule module, double mouseX, double mouseY, int button,
            int panelX, int panelY, int panelHeight) {
        if (!hoverRect(mouseX, mouseY, panelX, panelY, WIDTH, panelHeight)) {
            return false;
        }
        // Clicks in the header band return false even inside the panel, leaving them to the
        // caller.
        if (mouseY < panelY + HEADER) {
            return false;
        }
        // Every other click inside the panel is consumed, including clicks below the rows.
        if (button != 0) {
            return true;
        }
        int y = panelY + HEADER;
        // A click on the size row sets the value at once and starts a drag that handlePanelDrag
        // continues.
        if (hoverRow(mouseX, mouseY, panelX, y)) {
            draggingSize = true;
            updateSize(module, mouseX, panelX);
            return true;
        }
        y += ROW;
        if (hoverRow(mouseX, mouseY, panelX, y)) {
            toggle(module.getCenterSetting());
            return true;
        }
        y += ROW;
        if (hoverRow(mouseX, mouseY, panelX, y)) {
            toggle(module.getNoAnimationSetting());
            return true;
        }
        y += ROW;
        // The Design row opens the list view in the main window, after which the panel reports a
        // height of 38.
        if (hoverRow(mouseX, mouseY, panelX, y)) {
            editTarget = module;
            view = View.LIST;
        }
        return true;
    }

    boolean handlePanelDrag(CrosshairModule module, double mouseX, double mouseY, int button, int panelX, int panelY) {
        // Continues only a size drag begun by handleClick, and stops while the main window holds
        // the list or the editor.
        if (!draggingSize || button != 0 || isOccupyingMainWindow()) {
            return false;
        }
        updateSize(module, mouseX, panelX);
        return true;
    }

    boolean handleScroll(CrosshairModule module, double mouseX, double mouseY, double amount,
            int panelX, int panelY, int panelHeight) {
        return false;
    }

    void renderMainWindow(class_332 context, class_327 tr, CrosshairModule module,
            int winX, int winY, int winW, int winH, int mouseX, int mouseY,
            int textActive, int textInactive, int separator, int accent) {
        // Updates editTarget every frame so a later drag paints into the module that was last
        // drawn.
        editTarget = module;
        // The Back link's hit area is 48 by 14 at the top left, the same rectangle
        // handleMainWindowClick tests.
        boolean backHover = hoverRect(mouseX, mouseY, winX + PAD + 2, winY + 8, 48, 14);
        context.method_51439(tr, class_2561.method_43470("< Back"), winX + PAD + 2, winY + 10,
                backHover ? textActive : textInactive, false);
        String title = view == View.EDIT ? "Edit Design" : "Crosshair Design";
        // With tw from tr.method_27525, a tw of 100 in a winW of 300 puts the title at winX + 100.
        int tw = tr.method_27525(class_2561.method_43470(title));
        context.method_51439(tr, class_2561.method_43470(title), winX + (winW - tw) / 2, winY + 10, textActive, false);
        context.method_25294(winX + 8, winY + HEADER - 2, winX + winW - 8, winY + HEADER - 1, separator);

        // LIST shows one row per mode, followed by an entry that switches to the custom design and
        // opens the editor.
        if (view == View.LIST) {
            int y = winY + HEADER + 6;
            for (String mode : MODES) {
                boolean selected = mode.equals(module.getDesignSetting().getMode());
                drawMainRow(context, tr, winX, winW, y, mode, selected, mouseX, mouseY, selected ? accent : textActive);
                y += MAIN_ROW;
            }
            drawMainRow(context, tr, winX, winW, y, "Edit custom design", false, mouseX, mouseY, textActive);
            return;
        }

        int gridX = gridX(winX, winW);
        int gridY = gridY(winY);
        for (int py = 0; py < GRID; py++) {
            for (int px = 0; px < GRID; px++) {
                int x = gridX + px * CELL;
                int y = gridY + py * CELL;
                int argb = module.getPixel(px, py);
                // Pixels whose alpha byte is zero show a checkerboard of the two surface colours
                // instead; for example, cell (0,0) uses SURFACE and (1,0) uses SURFACE_ELEVATED.
                int color = (argb >>> 24) != 0 ? argb : ((px + py) % 2 == 0 ? SURFACE : SURFACE_ELEVATED);
                context.method_25294(x, y, x + CELL, y + CELL, color);
            }
        }
        context.method_49601(gridX - 1, gridY - 1, GRID_PX + 2, GRID_PX + 2, separator);

        // The colour field and the Clear button sit 8 pixels below the canvas, and
        // handleMainWindowClick recomputes the same positions.
        int y = gridY + GRID_PX + 8;
        // The colour field is 120 pixels wide, starting at the canvas's left edge.
        boolean fieldHover = hoverRect(mouseX, mouseY, gridX, y, 120, ROW);
        if (fieldHover || editingText) {
            context.method_25294(gridX, y, gridX + 120, y + ROW, 0x22FFFFFF);
        }
        context.method_25294(gridX + 4, y + 4, gridX + 14, y + 14, brush);
        context.method_51439(tr, class_2561.method_43470("#" + colorText + (editingText ? "_" : "")),
                gridX + 20, y + 5, editingText || fieldHover ? textActive : textInactive, false);
        // The Clear button covers the last 40 pixels of the canvas width.
        boolean clearHover = hoverRect(mouseX, mouseY, gridX + GRID_PX - 40, y, 40, ROW);
        context.method_25294(gridX + GRID_PX - 40, y, gridX + GRID_PX, y + ROW, clearHover ? SURFACE_ELEVATED : SURFACE);
        context.method_51439(tr, class_2561.method_43470("Clear"), gridX + GRID_PX - 35, y + 5,
                clearHover ? textActive : textInactive, false);
        context.method_51439(tr, class_2561.method_43470("Left: paint  Right: erase"), gridX, y + ROW + 4,
                textInactive, false);
    }

    /**
     * Returns false only for clicks outside the window. Each click inside first ends hex editing
     * and is then consumed.
     */
    boolean handleMainWindowClick(CrosshairModule module, double mouseX, double mouseY, int button,
            int winX, int winY, int winW, int winH) {
        if (!hoverRect(mouseX, mouseY, winX, winY, winW, winH)) {
            return false;
        }
        editTarget = module;
        editingText = false;
        if (button == 0 && hoverRect(mouseX, mouseY, winX + PAD + 2, winY + 8, 48, 14)) {
            // Back steps EDIT to LIST and anything else to MAIN.
            view = view == View.EDIT ? View.LIST : View.MAIN;
            return true;
        }
        if (view == View.LIST) {
            if (button != 0) {
                return true;
            }
            int y = winY + HEADER + 6;
            for (String mode : MODES) {
                // These rows match the drawn list: the first mode at winY + 36, the second at winY
                // + 56 and the custom entry at winY + 76.
                if (hoverRect(mouseX, mouseY, winX + PAD + 2, y, winW - (PAD + 2) * 2, MAIN_ROW)) {
                    module.getDesignSetting().setMode(mode);
                    ConfigManager.markDirty();
                    return true;
                }
                y += MAIN_ROW;
            }
            // The extra row sets CUSTOM as the design and moves to EDIT.
            if (hoverRect(mouseX, mouseY, winX + PAD + 2, y, winW - (PAD + 2) * 2, MAIN_ROW)) {
                module.getDesignSetting().setMode(CrosshairModule.CUSTOM);
                ConfigManager.markDirty();
                view = View.EDIT;
            }
            return true;
        }

        // Past the LIST branch, a hit on the canvas paints one cell and records the button so that
        // drags keep painting with it.
        if (paint(module, mouseX, mouseY, button, winX, winY, winW)) {
            paintButton = button;
            return true;
        }
        int gridX = gridX(winX, winW);
        int y = gridY(winY) + GRID_PX + 8;
        // Only the primary button opens the hex field or clears the design; other clicks here are
        // consumed without effect.
        if (button == 0 && hoverRect(mouseX, mouseY, gridX, y, 120, ROW)) {
            editingText = true;
        } else if (button == 0 && hoverRect(mouseX, mouseY, gridX + GRID_PX - 40, y, 40, ROW)) {
            module.clearDesign();
            ConfigManager.markDirty();
        }
        return true;
    }

    boolean handleMainWindowDrag(double mouseX, double mouseY, int button, int winX, int winY, int winW, int winH) {
        // Needs a stroke started in EDIT with the same button. The window bounds are not checked
        // here because paint ignores points off the canvas.
        if (view != View.EDIT || editTarget == null || button != paintButton) {
            return false;
        }
        paint(editTarget, mouseX, mouseY, button, winX, winY, winW);
        return true;
    }

    boolean handleMainWindowScroll(double mouseX, double mouseY, double amount,
            int winX, int winY, int winW, int winH) {
        return false;
    }

    /**
     * Ends both drags, so handlePanelDrag and handleMainWindowDrag return false until a new click
     * starts one.
     */
    void clearPaintDrag() {
        paintButton = -1;
        draggingSize = false;
    }

    boolean handleKey(int keyCode, CrosshairModule module) {
        if (!editingText) {
            return false;
        }
        // Escape and both Enter keys only stop editing, because brush already follows each valid
        // edit.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE
                || keyCode == GLFW.GLFW_KEY_ENTER
                || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            editingText = false;
        } else if (keyCode == GLFW.GLFW_KEY_BACKSPACE && !colorText.isEmpty()) {
            setColorText(colorText.substring(0, colorText.length() - 1));
        }
        return true;
    }

    boolean handleChar(char chr) {
        if (!editingText) {
            return false;
        }
        // Accepts hex digits only, upper-cased, up to 8 of them; any other char is consumed while
        // editing.
        if (Character.digit(chr, 16) >= 0 && colorText.length() < 8) {
            setColorText(colorText + Character.toUpperCase(chr));
        }
        return true;
    }

    private void setColorText(String text) {
        colorText = text;
        // Six digits are read as RGB with full alpha added, so "FF0000" gives 0xFFFF0000. Any
        // length other than 6 or 8 keeps the previous brush.
        if (text.length() == 6) {
            brush = 0xFF000000 | Integer.parseInt(text, 16);
        } else if (text.length() == 8) {
            brush = Integer.parseUnsignedInt(text, 16);
        }
    }

    private boolean paint(CrosshairModule module, double mouseX, double mouseY, int button, int winX, int winY, int winW) {
        int gridX = gridX(winX, winW);
        int gridY = gridY(winY);
        // Only the left (paint) and right (erase) buttons on the canvas count; anything else
        // returns false.
        if ((button != 0 && button != 1) || !hoverRect(mouseX, mouseY, gridX, gridY, GRID_PX, GRID_PX)) {
            return false;
        }
        // Cell index from the pointer offset: 30 pixels right of gridX gives 30 / 14 = cell 2. The
        // half-open canvas test keeps px and py below GRID.
        int px = (int) (mouseX - gridX) / CELL;
        int py = (int) (mouseY - gridY) / CELL;
        // Erasing writes 0, which the zero-alpha case in renderMainWindow shows as checkerboard.
        int argb = button == 0 ? brush : 0;
        // Skips cells that already hold the value, so dragging over them does not call markDirty
        // on every event.
        if (module.getPixel(px, py) != argb) {
            module.setPixel(px, py, argb);
            ConfigManager.markDirty();
        }
        return true;
    }

    private static int gridX(int winX, int winW) {
        // Centres the canvas horizontally in the window.
        return winX + (winW - GRID_PX) / 2;
    }

    private static int gridY(int winY) {
        return winY + HEADER + 6;
    }

    private static void updateSize(CrosshairModule module, double mouseX, int panelX) {
        NumberSetting size = module.getSizeSetting();
        // Maps the pointer across the 180-pixel track, which starts 10 pixels in from panelX, to a
        // share passed through class_3532.method_15350 with bounds 0 and 1.
        double pct = class_3532.method_15350((mouseX - (panelX + 10)) / (WIDTH - 20), 0, 1);
        // Rounds to two decimals: with min 0.5, max 2 and the pointer at the middle of the track,
        // 0.5 + 0.5 * 1.5 = 1.25.
        size.setValue(Math.round((size.getMin() + pct * (size.getMax() - size.getMin())) * 100) / 100.0);
        ConfigManager.markDirty();
    }

    private static void toggle(BooleanSetting setting) {
        setting.setValue(!setting.getValue());
        ConfigManager.markDirty();
    }

    private static void drawMainRow(class_332 context, class_327 tr, int winX, int winW, int y, String label,
            boolean selected, int mouseX, int mouseY, int textColor) {
        int x = winX + PAD + 2;
        int w = winW - (PAD + 2) * 2;
        if (selected) {
            context.method_25294(x, y, x + w, y + MAIN_ROW, 0x44F0A7B8);
        } else if (hoverRect(mouseX, mouseY, x, y, w, MAIN_ROW)) {
            context.method_25294(x, y, x + w, y + MAIN_ROW, 0x22FFFFFF);
        }
        context.method_51439(tr, class_2561.method_43470(label), x + 6, y + 6, textColor, false);
    }

    private static void drawCheckboxRow(class_332 context, class_327 tr, int panelX, int y,
            BooleanSetting setting, boolean hovered, int active, int inactive) {
        if (hovered) {
            context.method_25294(panelX + 6, y, panelX + WIDTH - 6, y + ROW, 0x22FFFFFF);
        }
        int box = 8;
        int bx = panelX + PAD + 2;
        int by = y + (ROW - box) / 2;
        context.method_25294(bx, by, bx + box, by + box, setting.getValue() ? 0xFFF0A7B8 : 0xFF2C2C30);
        context.method_49601(bx, by, box, box, 0xFF2C2C30);
        context.method_51439(tr, class_2561.method_43470(setting.getName()), panelX + PAD + 15, y + 4,
                hovered ? active : inactive, false);
    }

    /**
     * Inset row hit area from panelX + 6 to panelX + 194.
     */
    private static boolean hoverRow(double mouseX, double mouseY, int panelX, int y) {
        return hoverRect(mouseX, mouseY, panelX + 6, y, WIDTH - 12, ROW);
    }

    private static boolean hoverRect(double mouseX, double mouseY, int x, int y, int w, int h) {
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }
}
