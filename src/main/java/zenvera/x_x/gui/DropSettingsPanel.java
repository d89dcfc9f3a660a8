/*
 * Draws and handles input for a settings panel that edits a DropSettingsModule: two toggles, a
 * global scale slider, and entries that open full-window views for adding items, listing
 * configured items and editing one item's scale. A caller forwards rendering, clicks, scrolls,
 * keys and typed characters to the matching methods; the panel path (render, handleClick,
 * handleScroll) is used while the view is MAIN, and the window path (renderMainWindow,
 * handleMainWindowClick, handleMainWindowScroll) while isOccupyingMainWindow is true. Every render
 * and click handler recomputes the same layout offsets, so positions in draw code and hit-test
 * code must change together. View, search text, scroll offset and slider-drag flags are instance
 * state shared by all of these paths.
 */
package zenvera.x_x.gui;

import zenvera.x_x.module.impl.DropSettingsModule;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_7923;

import org.lwjgl.glfw.GLFW;

/**
 * Settings panel for the drop module; the add, adjust and edit views take over the main window.
 */
public final class DropSettingsPanel {

    /**
     * Fixed panel width, used for panel bounds, row highlight extents and the global slider track
     * (200 - 2 * 10 = 180 pixels).
     */
    public static final int WIDTH = 200;

    /**
     * Layout sizes in pixels; render and handleClick both step through rows using ROW and
     * SLIDER_ROW, so their order and sizes must stay in sync.
     */
    private static final int ROW = 18;
    private static final int SLIDER_ROW = 22;
    private static final int HEADER = 30;
    private static final int PAD = 8;
    private static final int MAX_BODY = 280;
    private static final int MAIN_SEARCH_H = 18;
    private static final int MAIN_TOP = 68;
    private static final int GRID_COLS = 5;
    private static final int GRID_GAP = 4;
    private static final int GRID_CELL_H = 42;
    private static final int ICON = 16;
    private static final int LIST_ROW_H = 22;
    private static final int EDIT_ROW_H = 20;

    /**
     * MAIN is the compact panel; ADD, ADJUST and EDIT draw into the caller's main window instead.
     */
    private enum View {
        MAIN,
        ADD,
        ADJUST,
        EDIT
    }

    private View view = View.MAIN;
    /**
     * View to go back to when leaving EDIT; handleAdjustClick sets it to ADJUST before entering
     * EDIT.
     */
    private View editReturnView = View.MAIN;
    /**
     * One scroll offset shared by the panel and every window view; each view switch resets it to 0
     * so an offset from one list is not applied to another.
     */
    private int scrollY;
    /**
     * Upper scroll bound, recomputed only while rendering, so a scroll event is clamped against
     * the bound from the most recent frame.
     */
    private int maxScrollY;
    private String searchQuery = "";
    private boolean editingSearch;
    /**
     * Registry path (without namespace) of the item shown in EDIT; null means no item is selected,
     * and renderEdit then falls back to editReturnView.
     */
    private String editingItemId;

    /**
     * Drag flags are set on mouse-down over a slider; while set, each render reads the mouse
     * position and writes a new scale to the module.
     */
    private boolean draggingGlobalScale;
    private boolean draggingEditScale;

    /**
     * Static, so it is built once by allItems and shared by all instances; nothing in this class
     * resets it.
     */
    private static List<ItemEntry> allItemsCache;

    /**
     * searchText holds the lowercased display name plus id, which the search filters match
     * against.
     */
    private record ItemEntry(String itemId, String searchText, class_1799 stack) {}

    /**
     * Resets all navigation and search state so the panel always opens on the MAIN view at the
     * top.
     */
    void onOpen() {
        view = View.MAIN;
        editReturnView = View.MAIN;
        scrollY = 0;
        searchQuery = "";
        editingSearch = false;
        editingItemId = null;
        clearSliderDrag();
    }

    /**
     * Saves the module when one is given; searchQuery is left as is here and is cleared by onOpen
     * or by a view switch instead.
     */
    void onClose(DropSettingsModule module) {
        if (module != null) module.save();
        editingSearch = false;
        view = View.MAIN;
        clearSliderDrag();
    }

    boolean isOccupyingMainWindow() {
        return view == View.ADD || view == View.ADJUST || view == View.EDIT;
    }

    boolean isEditingSearch() {
        return editingSearch;
    }

    boolean isDraggingSlider() {
        return draggingGlobalScale || draggingEditScale;
    }

    void clearSliderDrag() {
        draggingGlobalScale = false;
        draggingEditScale = false;
    }

    /**
     * Window views report a fixed height of 38. Otherwise body = 18 + 18 + 22 + 18 + 18 = 94,
     * below MAX_BODY, so the result is 30 + 94 + 8 = 132.
     */
    int computeHeight(DropSettingsModule module) {
        if (isOccupyingMainWindow()) return 38;
        int body = ROW + ROW + SLIDER_ROW + ROW + ROW;
        return HEADER + Math.min(body, MAX_BODY) + PAD;
    }

    void renderMainWindow(
            class_332 context,
            class_327 tr,
            DropSettingsModule module,
            int winX,
            int winY,
            int winW,
            int winH,
            int mouseX,
            int mouseY,
            int textActive,
            int textInactive,
            int separator
    ) {
        // MAIN has no window content, so nothing is drawn for it here.
        switch (view) {
            case ADD -> renderAddGrid(context, tr, module, winX, winY, winW, winH, mouseX, mouseY, textActive, textInactive, separator);
            case ADJUST -> renderAdjustList(context, tr, module, winX, winY, winW, winH, mouseX, mouseY, textActive, textInactive, separator);
            case EDIT -> renderEdit(context, tr, module, winX, winY, winW, mouseX, mouseY, textActive, textInactive, separator);
            default -> {}
        }
    }

    void render(
            class_332 context,
            class_327 tr,
            DropSettingsModule module,
            int panelX,
            int panelY,
            int panelHeight,
            int mouseX,
            int mouseY,
            int textActive,
            int textInactive,
            int separator,
            int accent
    ) {
        // Content runs from below the header to PAD above the panel bottom; at the 132 height from
        // computeHeight that is 94 pixels, which equals bodyH, so maxScrollY comes out as 0.
        int contentTop = panelY + HEADER;
        int contentBottom = panelY + panelHeight - PAD;
        int bodyH = ROW + ROW + SLIDER_ROW + ROW + ROW;
        maxScrollY = Math.max(0, bodyH - (contentBottom - contentTop));
        // Re-clamps scrollY against the new bound before drawing, because the panel height may
        // have shrunk since the last scroll.
        scrollY = class_3532.method_15340(scrollY, 0, maxScrollY);

        // Everything drawn before method_44380 at the end is bounded to the content rectangle, so
        // rows scrolled past the header are cut off.
        context.method_44379(panelX, contentTop, panelX + WIDTH, contentBottom);
        int y = contentTop - scrollY;

        // Row order here (2D, Physics, slider, Add, Adjust) must match the hit-test order in
        // handleClick.
        drawCheckboxRow(context, tr, panelX, y, "2D", module.is2DEnabled(),
                hover(mouseX, mouseY, panelX, y, ROW), textActive, textInactive);
        y += ROW;
        drawCheckboxRow(context, tr, panelX, y, "Physics", module.isPhysicsEnabled(),
                hover(mouseX, mouseY, panelX, y, ROW), textActive, textInactive);
        y += ROW;

        int trackX = panelX + PAD + 2;
        int trackW = WIDTH - (PAD + 2) * 2;
        // While dragging, the global scale follows the mouse every frame, even when the pointer
        // leaves the track, since updateScaleFromMouse bounds the offset.
        if (draggingGlobalScale) {
            updateScaleFromMouse(module, mouseX, trackX, trackW, false);
        }
        drawScaleSlider(context, tr, trackX, y, trackW, "Scale", module.getScaleInt(), accent, textInactive);
        y += SLIDER_ROW;

        drawRow(context, tr, panelX, y, "Add custom items", hover(mouseX, mouseY, panelX, y, ROW), textActive);
        y += ROW;
        drawRow(context, tr, panelX, y, "Adjust custom items", hover(mouseX, mouseY, panelX, y, ROW), textActive);

        context.method_44380();
    }

    /**
     * Returns false only for clicks outside the window so the caller can pass them on; every
     * inside click is consumed, and non-left buttons do nothing.
     */
    boolean handleMainWindowClick(
            DropSettingsModule module,
            double mouseX,
            double mouseY,
            int button,
            int winX,
            int winY,
            int winW,
            int winH
    ) {
        if (!isInBounds(mouseX, mouseY, winX, winY, winW, winH)) return false;
        if (button != 0) return true;

        // Same 48x14 back-button rectangle that drawMainHeader highlights; it is tested before any
        // view-specific area.
        if (hoverRect(mouseX, mouseY, winX + PAD + 2, winY + 8, 48, 14)) {
            return handleMainBack();
        }

        return switch (view) {
            case ADD -> handleAddClick(module, mouseX, mouseY, winX, winY, winW, winH);
            case ADJUST -> handleAdjustClick(module, mouseX, mouseY, winX, winY, winW, winH);
            case EDIT -> handleEditClick(module, mouseX, mouseY, winX, winY, winW);
            default -> true;
        };
    }

    /**
     * Walks the rows top to bottom with the same offsets as render, shifted by scrollY; any click
     * inside the panel is consumed even when it hits no row.
     */
    boolean handleClick(
            DropSettingsModule module,
            double mouseX,
            double mouseY,
            int button,
            int panelX,
            int panelY,
            int panelHeight
    ) {
        if (!isInBounds(mouseX, mouseY, panelX, panelY, WIDTH, panelHeight)) return false;

        int y = panelY + HEADER - scrollY;
        int trackX = panelX + PAD + 2;
        int trackW = WIDTH - (PAD + 2) * 2;

        if (button == 0) {
            if (hit(mouseX, mouseY, panelX, y, ROW)) {
                module.set2DEnabled(!module.is2DEnabled());
                return true;
            }
            y += ROW;
            if (hit(mouseX, mouseY, panelX, y, ROW)) {
                module.setPhysicsEnabled(!module.isPhysicsEnabled());
                return true;
            }
            y += ROW;
            // Starting a drag also applies the clicked position at once, so a plain click sets the
            // scale without needing a following frame.
            if (hoverRect(mouseX, mouseY, trackX, y, trackW, SLIDER_ROW)) {
                draggingGlobalScale = true;
                updateScaleFromMouse(module, (int) mouseX, trackX, trackW, false);
                return true;
            }
            y += SLIDER_ROW;
            // Opening ADD or ADJUST clears the search and scroll so the new view starts unfiltered
            // at the top.
            if (hit(mouseX, mouseY, panelX, y, ROW)) {
                view = View.ADD;
                searchQuery = "";
                editingSearch = false;
                scrollY = 0;
                return true;
            }
            y += ROW;
            if (hit(mouseX, mouseY, panelX, y, ROW)) {
                view = View.ADJUST;
                searchQuery = "";
                editingSearch = false;
                scrollY = 0;
                return true;
            }
        }
        return true;
    }

    /**
     * Only acts while a window view is shown. One wheel step of 1.0 moves 14 pixels, and the
     * result reports whether the offset actually changed.
     */
    boolean handleMainWindowScroll(double mouseX, double mouseY, double amount, int winX, int winY, int winW, int winH) {
        if (!isOccupyingMainWindow() || !isInBounds(mouseX, mouseY, winX, winY, winW, winH)) return false;
        int old = scrollY;
        scrollY = class_3532.method_15340(scrollY - (int) (amount * 14), 0, maxScrollY);
        return scrollY != old;
    }

    /**
     * Panel scroll uses the same scrollY and 14-pixel step; with the default height maxScrollY is
     * 0, so it reports no change.
     */
    boolean handleScroll(double mouseX, double mouseY, double amount, int panelX, int panelY, int panelHeight) {
        if (!isInBounds(mouseX, mouseY, panelX, panelY, WIDTH, panelHeight)) return false;
        int old = scrollY;
        scrollY = class_3532.method_15340(scrollY - (int) (amount * 14), 0, maxScrollY);
        return scrollY != old;
    }

    /**
     * While the search field is active every key is consumed, so hotkeys do not fire during
     * typing; when it is inactive the key is left to the caller.
     */
    boolean handleKey(int keyCode, DropSettingsModule module) {
        if (!editingSearch) return false;
        // Escape, Enter or keypad Enter stop editing the search text
        if (keyCode == GLFW.GLFW_KEY_ESCAPE || keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            editingSearch = false;
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            // Backspace on an empty query is still consumed but changes nothing; a real deletion
            // resets scroll because the result list changes.
            if (!searchQuery.isEmpty()) {
                searchQuery = searchQuery.substring(0, searchQuery.length() - 1);
                scrollY = 0;
            }
            return true;
        }
        return true;
    }

    boolean handleChar(char chr) {
        // Control characters below 32 and DEL (127) are passed back; printable characters are
        // accepted only while the search field is active.
        if (!editingSearch || chr < 32 || chr == 127) return false;
        // Input beyond 48 characters is dropped but still consumed.
        if (searchQuery.length() < 48) {
            searchQuery += chr;
            scrollY = 0;
        }
        return true;
    }

    private void renderAddGrid(
            class_332 context,
            class_327 tr,
            DropSettingsModule module,
            int winX,
            int winY,
            int winW,
            int winH,
            int mouseX,
            int mouseY,
            int textActive,
            int textInactive,
            int separator
    ) {
        // Header and search bar sit above MAIN_TOP (68), where the grid starts; their rectangles
        // are reused by the click handlers.
        drawMainHeader(context, tr, winX, winY, winW, mouseX, mouseY, "Add Custom Items", textActive, textInactive, separator);
        drawSearchBar(context, tr, winX, winY, winW, mouseX, mouseY, "Search items...", textActive, textInactive);

        int gridX = winX + PAD + 2;
        int gridW = winW - (PAD + 2) * 2;
        int gridY = winY + MAIN_TOP;
        int gridBottom = winY + winH - PAD;
        int contentH = gridBottom - gridY;

        List<ItemEntry> items = filteredItems(searchQuery);
        Set<String> added = module.getCustomItems().keySet();
        int cellW = gridCellWidth(gridW);

        // With no matches, the scroll state is zeroed so a later non-empty result starts at the
        // top.
        if (items.isEmpty()) {
            context.method_51439(tr, class_2561.method_43470("No items found"), gridX + 4, gridY + 8, textInactive, false);
            maxScrollY = 0;
            scrollY = 0;
            return;
        }

        // Rounds up to whole rows: 12 items give (12 + 4) / 5 = 3 rows, and 3 * (42 + 4) = 138
        // pixels of grid height.
        int rows = (items.size() + GRID_COLS - 1) / GRID_COLS;
        int gridH = rows * (GRID_CELL_H + GRID_GAP);
        maxScrollY = Math.max(0, gridH - contentH);
        scrollY = class_3532.method_15340(scrollY, 0, maxScrollY);

        context.method_44379(gridX, gridY, gridX + gridW, gridBottom);
        int y = gridY - scrollY;
        for (int i = 0; i < items.size(); i++) {
            ItemEntry entry = items.get(i);
            int col = i % GRID_COLS;
            int row = i / GRID_COLS;
            int cellX = gridX + col * (cellW + GRID_GAP);
            int cellY = y + row * (GRID_CELL_H + GRID_GAP);
            // Cells entirely above or below the visible area are skipped; partly visible ones are
            // drawn and cut off by the bounded region.
            if (cellY + GRID_CELL_H < gridY || cellY > gridBottom) continue;

            // Items already in the custom map get a fixed darker fill with no hover change and an
            // inactive label, matching handleAddClick, which ignores them.
            boolean already = added.contains(entry.itemId);
            boolean cellHover = mouseX >= cellX && mouseX < cellX + cellW
                    && mouseY >= cellY && mouseY < cellY + GRID_CELL_H;
            int fill = already ? 0xFF1A1A20 : (cellHover ? 0xFF28282C : 0xFF18181A);
            context.method_25294(cellX, cellY, cellX + cellW, cellY + GRID_CELL_H, fill);

            if (!entry.stack.method_7960()) {
                int iconX = cellX + (cellW - ICON) / 2;
                int iconY = cellY + 4;
                context.method_51427(entry.stack, iconX, iconY);
                context.method_51431(tr, entry.stack, iconX, iconY);
            }
            // Labels use the raw id cut to 10 characters, e.g. "diamond_pickaxe" becomes
            // "diamond_.."; Math.max keeps wide labels at least 2 pixels from the cell edge.
            String label = truncate(entry.itemId, 10);
            int lw = tr.method_27525(class_2561.method_43470(label));
            context.method_51439(tr, class_2561.method_43470(label), cellX + Math.max(2, (cellW - lw) / 2), cellY + GRID_CELL_H - 12,
                    already ? textInactive : textActive, false);
        }
        context.method_44380();
    }

    private void renderAdjustList(
            class_332 context,
            class_327 tr,
            DropSettingsModule module,
            int winX,
            int winY,
            int winW,
            int winH,
            int mouseX,
            int mouseY,
            int textActive,
            int textInactive,
            int separator
    ) {
        drawMainHeader(context, tr, winX, winY, winW, mouseX, mouseY, "Adjust Custom Items", textActive, textInactive, separator);
        drawSearchBar(context, tr, winX, winY, winW, mouseX, mouseY, "Search configured...", textActive, textInactive);

        int listX = winX + PAD + 2;
        int listW = winW - (PAD + 2) * 2;
        int listY = winY + MAIN_TOP;
        int listBottom = winY + winH - PAD;

        List<ItemEntry> items = filteredConfiguredItems(module, searchQuery);
        if (items.isEmpty()) {
            context.method_51439(tr, class_2561.method_43470("No custom items"), listX + 4, listY + 8, textInactive, false);
            maxScrollY = 0;
            scrollY = 0;
            return;
        }

        // Each row takes 22 pixels plus a 2-pixel gap, so 10 items need 240 pixels before
        // scrolling is possible.
        int bodyH = items.size() * (LIST_ROW_H + 2);
        maxScrollY = Math.max(0, bodyH - (listBottom - listY));
        scrollY = class_3532.method_15340(scrollY, 0, maxScrollY);

        context.method_44379(listX, listY, listX + listW, listBottom);
        int y = listY - scrollY;
        for (int i = 0; i < items.size(); i++) {
            ItemEntry entry = items.get(i);
            int rowY = y + i * (LIST_ROW_H + 2);
            if (rowY + LIST_ROW_H < listY || rowY > listBottom) continue;

            boolean rowHover = hoverRect(mouseX, mouseY, listX, rowY, listW, LIST_ROW_H);
            if (rowHover) context.method_25294(listX, rowY, listX + listW, rowY + LIST_ROW_H, 0x22FFFFFF);

            if (!entry.stack.method_7960()) {
                context.method_51427(entry.stack, listX + 6, rowY + 3);
                context.method_51431(tr, entry.stack, listX + 6, rowY + 3);
            }
            Integer scale = module.getCustomItems().get(entry.itemId);
            // A stored scale of 25 gives " (2.5)"; the id and suffix are cut together to 34
            // characters, so a long id can hide the suffix.
            String scaleLabel = scale == null ? "" : " (" + formatScale(scale) + ")";
            String line = truncate(entry.itemId + scaleLabel, 34);
            context.method_51439(tr, class_2561.method_43470(line), listX + 6 + ICON + 6, rowY + 6, textActive, false);
        }
        context.method_44380();
    }

    private void renderEdit(
            class_332 context,
            class_327 tr,
            DropSettingsModule module,
            int winX,
            int winY,
            int winW,
            int mouseX,
            int mouseY,
            int textActive,
            int textInactive,
            int separator
    ) {
        // With no selected item, the view silently reverts, e.g. after removal; the frame draws
        // nothing.
        if (editingItemId == null) {
            view = editReturnView;
            return;
        }

        drawMainHeader(context, tr, winX, winY, winW, mouseX, mouseY, "Edit Custom Item", textActive, textInactive, separator);

        int rowX = winX + PAD + 2;
        int rowW = winW - (PAD + 2) * 2;
        // Item row starts at winY + 46, where the search bar sits in the other views;
        // handleEditClick repeats this arithmetic to find the slider at winY + 78.
        int y = winY + MAIN_TOP - 22;

        class_1799 stack = stackForItemId(editingItemId);
        if (!stack.method_7960()) {
            context.method_51427(stack, rowX + 6, y + 3);
            context.method_51431(tr, stack, rowX + 6, y + 3);
        }
        context.method_51439(tr, class_2561.method_43470(editingItemId), rowX + 6 + ICON + 6, y + 6, textActive, false);
        y += LIST_ROW_H + PAD + 2;

        int trackW = rowW;
        // Shows the item's own scale when present, otherwise the global scale.
        int scaleInt = module.getCustomItems().get(editingItemId) != null
                ? module.getCustomItems().get(editingItemId)
                : module.getScaleInt();
        if (draggingEditScale) {
            updateScaleFromMouse(module, mouseX, rowX, trackW, true);
            // Re-reads after the drag update so the slider shows the value just written rather
            // than the value read before it.
            scaleInt = module.getCustomItems().getOrDefault(editingItemId, module.getScaleInt());
        }
        drawScaleSlider(context, tr, rowX, y, trackW, "Scale", scaleInt, 0xFFF0A7B8, textInactive);
        y += SLIDER_ROW;

        drawMainRow(context, tr, rowX, y, rowW, "Remove item", hoverRect(mouseX, mouseY, rowX, y, rowW, EDIT_ROW_H), 0xFFFF6B6B);

        // EDIT has no scrollable content, so the shared scroll state is zeroed.
        maxScrollY = 0;
        scrollY = 0;
    }

    /**
     * Leaving ADD or ADJUST returns to MAIN and clears search; leaving EDIT returns to the
     * remembered view and drops the selection, keeping that view's search text.
     */
    private boolean handleMainBack() {
        return switch (view) {
            case ADD, ADJUST -> {
                view = View.MAIN;
                searchQuery = "";
                editingSearch = false;
                scrollY = 0;
                yield true;
            }
            case EDIT -> {
                view = editReturnView;
                editingItemId = null;
                yield true;
            }
            default -> {
                view = View.MAIN;
                yield true;
            }
        };
    }

    /**
     * Search field first, then the grid; clicks in the header strip or below the grid are consumed
     * without effect.
     */
    private boolean handleAddClick(DropSettingsModule module, double mouseX, double mouseY, int winX, int winY, int winW, int winH) {
        if (hoverRect(mouseX, mouseY, winX + PAD + 2, winY + 46, winW - (PAD + 2) * 2, MAIN_SEARCH_H)) {
            editingSearch = true;
            return true;
        }
        if (mouseY < winY + MAIN_TOP || mouseY >= winY + winH - PAD) return true;

        int gridX = winX + PAD + 2;
        int gridW = winW - (PAD + 2) * 2;
        // Applies the scroll offset to the grid origin so cell positions match what renderAddGrid
        // drew.
        int gridY = winY + MAIN_TOP - scrollY;
        int cellW = gridCellWidth(gridW);

        Set<String> added = module.getCustomItems().keySet();
        List<ItemEntry> filtered = filteredItems(searchQuery);
        // Rebuilds the same filtered list as the render, so index i maps to the same cell; a hit
        // on an already added item keeps scanning and ends with no change.
        for (int i = 0; i < filtered.size(); i++) {
            ItemEntry entry = filtered.get(i);
            int col = i % GRID_COLS;
            int row = i / GRID_COLS;
            int cellX = gridX + col * (cellW + GRID_GAP);
            int cellY = gridY + row * (GRID_CELL_H + GRID_GAP);
            if (mouseX >= cellX && mouseX < cellX + cellW && mouseY >= cellY && mouseY < cellY + GRID_CELL_H) {
                if (!added.contains(entry.itemId)) {
                    // New items take the current global scale and the view stays on ADD, so
                    // several items can be added in a row.
                    module.setCustomItemScale(entry.itemId, module.getScaleInt());
                    return true;
                }
            }
        }

        return true;
    }

    private boolean handleAdjustClick(DropSettingsModule module, double mouseX, double mouseY, int winX, int winY, int winW, int winH) {
        if (hoverRect(mouseX, mouseY, winX + PAD + 2, winY + 46, winW - (PAD + 2) * 2, MAIN_SEARCH_H)) {
            editingSearch = true;
            return true;
        }
        // The vertical check limits hits to the visible list, since rows scrolled outside it are
        // not excluded in the loop.
        if (mouseY < winY + MAIN_TOP || mouseY >= winY + winH - PAD) return true;

        int listX = winX + PAD + 2;
        int listW = winW - (PAD + 2) * 2;
        int listY = winY + MAIN_TOP - scrollY;
        List<ItemEntry> items = filteredConfiguredItems(module, searchQuery);
        for (int i = 0; i < items.size(); i++) {
            int rowY = listY + i * (LIST_ROW_H + 2);
            if (hoverRect(mouseX, mouseY, listX, rowY, listW, LIST_ROW_H)) {
                // Enters EDIT for the clicked row and remembers ADJUST so Back and Remove return
                // there.
                editingItemId = items.get(i).itemId;
                editReturnView = View.ADJUST;
                view = View.EDIT;
                editingSearch = false;
                scrollY = 0;
                return true;
            }
        }
        return true;
    }

    private boolean handleEditClick(DropSettingsModule module, double mouseX, double mouseY, int winX, int winY, int winW) {
        if (editingItemId == null) return true;
        int rowX = winX + PAD + 2;
        int rowW = winW - (PAD + 2) * 2;
        // Same vertical layout as renderEdit: 68 - 22 + 22 + 8 + 2 puts the slider at winY + 78,
        // and the remove row follows SLIDER_ROW below.
        int y = winY + MAIN_TOP - 22 + LIST_ROW_H + PAD + 2;
        if (hoverRect(mouseX, mouseY, rowX, y, rowW, SLIDER_ROW)) {
            draggingEditScale = true;
            updateScaleFromMouse(module, (int) mouseX, rowX, rowW, true);
            return true;
        }
        y += SLIDER_ROW;
        if (hoverRect(mouseX, mouseY, rowX, y, rowW, EDIT_ROW_H)) {
            // Removal ends editing and returns to the remembered view; renderEdit would also
            // return there on a null id.
            module.removeCustomItem(editingItemId);
            editingItemId = null;
            view = editReturnView;
            scrollY = 0;
            return true;
        }
        return true;
    }

    private void drawMainHeader(
            class_332 context,
            class_327 tr,
            int winX,
            int winY,
            int winW,
            int mouseX,
            int mouseY,
            String title,
            int textActive,
            int textInactive,
            int separator
    ) {
        boolean backHover = hoverRect(mouseX, mouseY, winX + PAD + 2, winY + 8, 48, 14);
        context.method_51439(tr, class_2561.method_43470("< Back"), winX + PAD + 4, winY + 10,
                backHover ? textActive : textInactive, false);
        class_2561 titleText = class_2561.method_43470(title);
        int titleW = tr.method_27525(titleText);
        context.method_51439(tr, titleText, winX + (winW - titleW) / 2, winY + 10, textActive, false);
        context.method_25294(winX + PAD + 2, winY + 39, winX + winW - PAD - 2, winY + 40, separator);
    }

    private void drawSearchBar(
            class_332 context,
            class_327 tr,
            int winX,
            int winY,
            int winW,
            int mouseX,
            int mouseY,
            String placeholder,
            int textActive,
            int textInactive
    ) {
        boolean searchHover = hoverRect(mouseX, mouseY, winX + PAD + 2, winY + 46, winW - (PAD + 2) * 2, MAIN_SEARCH_H);
        if (searchHover || editingSearch) {
            context.method_25294(winX + PAD + 2, winY + 46, winX + winW - PAD - 2, winY + 46 + MAIN_SEARCH_H, 0x22FFFFFF);
        }
        String shown = searchQuery.isEmpty() && !editingSearch ? placeholder : searchQuery + (editingSearch ? "_" : "");
        int searchCol = editingSearch || searchHover ? textActive : textInactive;
        context.method_51439(tr, class_2561.method_43470(shown), winX + PAD + 6, winY + 50, searchCol, false);
    }

    private void drawScaleSlider(
            class_332 context,
            class_327 tr,
            int trackX,
            int y,
            int trackW,
            String label,
            int scaleInt,
            int accent,
            int textInactive
    ) {
        // Track filled from 10 to 100: a scaleInt of 55 gives (55 - 10) / 90 = 0.5, so half the
        // track is colored; values outside the range are bounded by method_15350 with 0.0 and 1.0.
        context.method_25294(trackX, y + 13, trackX + trackW, y + 15, 0xFF2A2A2E);
        double pct = (scaleInt - 10.0) / 90.0;
        pct = class_3532.method_15350(pct, 0.0, 1.0);
        int fillWidth = (int) (trackW * pct);
        context.method_25294(trackX, y + 13, trackX + fillWidth, y + 15, accent);
        context.method_51439(tr, class_2561.method_43470(label + ": " + formatScale(scaleInt)), trackX, y + 2, textInactive, false);
    }

    private void drawMainRow(class_332 context, class_327 tr, int x, int y, int w, String text, boolean hovered, int color) {
        if (hovered) context.method_25294(x, y, x + w, y + EDIT_ROW_H, 0x22FFFFFF);
        context.method_51439(tr, class_2561.method_43470(text), x + 6, y + 5, color, false);
    }

    /**
     * Maps the pointer offset on the track to 10..100: on the 180-pixel global track, an offset of
     * 90 gives 0.5, and 10 + round(45) = 55. Without a selected item, a per-item drag writes the
     * global scale instead.
     */
    private void updateScaleFromMouse(DropSettingsModule module, int mouseX, int trackX, int trackW, boolean perItem) {
        double clamped = class_3532.method_15340(mouseX - trackX, 0, trackW);
        double pct = clamped / trackW;
        int scaleInt = 10 + (int) Math.round(pct * 90);
        scaleInt = Math.max(10, Math.min(100, scaleInt));
        if (perItem && editingItemId != null) {
            module.setCustomItemScale(editingItemId, scaleInt);
        } else {
            module.setScaleInt(scaleInt);
        }
    }

    /**
     * Shows tenths with Locale.ROOT so the decimal mark is always a dot: 55 becomes "5.5".
     */
    private static String formatScale(int scaleInt) {
        return String.format(Locale.ROOT, "%.1f", scaleInt / 10.0f);
    }

    /**
     * Builds entries from the module's map sorted case-insensitively by id. Ids not found in the
     * registry get an empty stack and are matched on the id alone; the query is trimmed and
     * lowercased, and a blank query keeps every entry.
     */
    private static List<ItemEntry> filteredConfiguredItems(DropSettingsModule module, String query) {
        String q = query.trim().toLowerCase(Locale.ROOT);
        List<ItemEntry> out = new ArrayList<>();
        for (var entry : module.getCustomItems().entrySet().stream()
                .sorted(Map.Entry.comparingByKey(String.CASE_INSENSITIVE_ORDER))
                .toList()) {
            String itemId = entry.getKey();
            class_1799 stack = stackForItemId(itemId);
            String searchText = (stack.method_7960() ? itemId : stack.method_7964().getString() + " " + itemId).toLowerCase(Locale.ROOT);
            if (!q.isEmpty() && !searchText.contains(q)) continue;
            out.add(new ItemEntry(itemId, searchText, stack));
        }
        return out;
    }

    /**
     * Filters the cached catalogue by substring on the precomputed searchText; order follows
     * allItems.
     */
    private static List<ItemEntry> filteredItems(String query) {
        String q = query.trim().toLowerCase(Locale.ROOT);
        List<ItemEntry> out = new ArrayList<>();
        for (ItemEntry entry : allItems()) {
            if (!q.isEmpty() && !entry.searchText.contains(q)) continue;
            out.add(entry);
        }
        return out;
    }

    /**
     * Built lazily on first use by walking the item registry; it skips null, class_1802.field_8162
     * and any id outside the "minecraft" namespace, so stored ids are bare paths. The list is
     * sorted by id.
     */
    private static List<ItemEntry> allItems() {
        if (allItemsCache != null) return allItemsCache;
        List<ItemEntry> all = new ArrayList<>();
        class_7923.field_41178.forEach(item -> {
            if (item == null || item == class_1802.field_8162) return;
            class_2960 id = class_7923.field_41178.method_10221(item);
            if (!"minecraft".equals(id.method_12836())) return;
            String itemId = id.method_12832();
            String searchText = (item.method_7848().getString() + " " + itemId).toLowerCase(Locale.ROOT);
            all.add(new ItemEntry(itemId, searchText, new class_1799(item)));
        });
        all.sort(Comparator.comparing(e -> e.itemId));
        allItemsCache = all;
        return all;
    }

    /**
     * Null or empty ids and ids missing from the registry yield class_1799.field_8037, which
     * callers test with method_7960 before drawing.
     */
    private static class_1799 stackForItemId(String itemId) {
        if (itemId == null || itemId.isEmpty()) return class_1799.field_8037;
        class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60655("minecraft", itemId));
        if (item == null || item == class_1802.field_8162) return class_1799.field_8037;
        return new class_1799(item);
    }

    /**
     * Splits the width into 5 columns with 4 gaps: a 280-pixel grid gives (280 - 16) / 5 = 52
     * pixels per cell, with integer division dropping the remainder.
     */
    private static int gridCellWidth(int gridWidth) {
        return (gridWidth - GRID_GAP * (GRID_COLS - 1)) / GRID_COLS;
    }

    private static void drawRow(class_332 context, class_327 tr, int panelX, int y, String text, boolean hovered, int color) {
        if (hovered) context.method_25294(panelX + PAD - 2, y, panelX + WIDTH - PAD + 2, y + ROW, 0x22FFFFFF);
        context.method_51439(tr, class_2561.method_43470(text), panelX + PAD + 2, y + 4, color, false);
    }

    private void drawCheckboxRow(
            class_332 context,
            class_327 tr,
            int panelX,
            int y,
            String name,
            boolean on,
            boolean hovered,
            int active,
            int inactive
    ) {
        if (hovered) context.method_25294(panelX + PAD - 2, y, panelX + WIDTH - PAD + 2, y + ROW, 0x22FFFFFF);

        // An 8-pixel box centered in the 18-pixel row ((18 - 8) / 2 = 5); when on, the box and a
        // 2-pixel inset square share the accent color.
        int box = 8;
        int bx = panelX + PAD + 2;
        int by = y + (ROW - box) / 2;
        context.method_25294(bx, by, bx + box, by + box, on ? 0xFFF0A7B8 : 0xFF2C2C30);
        context.method_49601(bx, by, box, box, 0xFF2C2C30);
        if (on) {
            context.method_25294(bx + 2, by + 2, bx + box - 2, by + box - 2, 0xFFF0A7B8);
        }
        // Label color follows hover, not the checked state.
        context.method_51439(tr, class_2561.method_43470(name), panelX + PAD + 15, y + 4, hovered ? active : inactive, false);
    }

    /**
     * Strict comparisons exclude the edge pixels, unlike hoverRect; the horizontal span is
     * slightly wider than the text area, matching the row highlight.
     */
    private static boolean hit(double mouseX, double mouseY, int panelX, int y, int height) {
        return mouseX > panelX + PAD - 2
                && mouseX < panelX + WIDTH - PAD + 2
                && mouseY > y
                && mouseY < y + height;
    }

    private static boolean hover(int mouseX, int mouseY, int panelX, int y, int height) {
        return hit(mouseX, mouseY, panelX, y, height);
    }

    /**
     * Start edges included and end edges excluded, so adjacent rows such as grid cells never both
     * match one point.
     */
    private static boolean hoverRect(double mouseX, double mouseY, int x, int y, int w, int h) {
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    private static boolean isInBounds(double mouseX, double mouseY, int x, int y, int w, int h) {
        return mouseX > x && mouseX < x + w && mouseY > y && mouseY < y + h;
    }

    /**
     * Expects max of at least 2; longer strings keep max - 2 characters plus "..", so the result
     * is exactly max long.
     */
    private static String truncate(String s, int max) {
        if (s == null) return "";
        return s.length() <= max ? s : s.substring(0, max - 2) + "..";
    }
}
