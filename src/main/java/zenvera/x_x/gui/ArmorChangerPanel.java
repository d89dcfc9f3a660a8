/*
 * Draws and handles input for a GUI that saves armor rules from the held item and lets the player
 * edit them. A small side panel holds two buttons; the second switches `view` to a rule list and
 * then to a single-rule editor, both drawn in a larger main window. Rendering and click handling
 * each lay out their rows on their own with the same offsets, so every click method must advance y
 * exactly as its render method does. Scroll state is shared by the list and edit views, and
 * maxScrollY is recomputed on each render. Color rows only park a ColorSetting, which the caller
 * must collect through consumePendingColorPopup.
 */
package zenvera.x_x.gui;

import zenvera.x_x.module.impl.ArmorChangerModule;
import zenvera.x_x.module.setting.ColorSetting;
import zenvera.x_x.util.ItemStackComponentHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;

/**
 * Side panel + main window for the Armor Changer module.
 *
 * View flow:
 *   SIDE  — "Add Held Item" / "Adjust Items" buttons in the side panel
 *   ADJUST — Scrollable list of all saved rules; click to open edit view
 *   EDIT  — Single-item editor with enabled toggle, armor type cycle,
 *           trim options, NBT details, preview, and remove
 */
public final class ArmorChangerPanel {

    /**
     * Side panel width, used by the side hit test, the side row highlight and the checkbox row
     * highlight.
     */
    public static final int WIDTH = 200;

    /**
     * Side panel row height; the edit view also advances by it after the Remove row, where it
     * equals EDIT_ROW_H.
     */
    private static final int ROW = 20;
    private static final int HEADER = 30;
    private static final int PAD = 8;
    /**
     * Caps the side panel body, which is at most two rows plus a status row (60 px).
     */
    private static final int MAX_BODY = 280;
    /**
     * Each list row advances by this plus a 2 px gap, for a 24 px stride in both rendering and
     * click hit testing.
     */
    private static final int LIST_ROW_H = 22;
    private static final int EDIT_ROW_H = 20;
    /**
     * Shared by renderNbtDetails and measureNbtDetailsHeight so the click layout can skip the NBT
     * block by exactly the height that was drawn.
     */
    private static final int NBT_LINE_H = 11;

    /**
     * SIDE leaves the main window free; ADJUST and EDIT occupy it (see isOccupyingMainWindow).
     */
    private enum View { SIDE, ADJUST, EDIT }

    private View view = View.SIDE;
    /**
     * Pixel offset into the current main-window view, kept within 0..maxScrollY by each render and
     * scroll event.
     */
    private int scrollY;
    /**
     * Only valid after the current view has been rendered at least once, because only the render
     * methods set it.
     */
    private int maxScrollY;
    /**
     * The rule is looked up by id on every frame and every click, so a rule removed elsewhere
     * sends the edit view back to the list instead of editing a stale object.
     */
    private String editingRuleId;
    /**
     * Shown under the side buttons for 3500 ms after statusMessageTime; a message starting with
     * "Couldnt" is drawn in the error color.
     */
    private String statusMessage = null;
    private long statusMessageTime = 0;

    // --- Show/Hide NBT toggle state ---
    private boolean showNbt = false;

    // --- Color popup support ---
    private ColorSetting pendingColorPopup = null;

    /**
     * Resets everything to the side view, including the NBT toggle and any color popup that was
     * never collected.
     */
    void onOpen() {
        view = View.SIDE;
        scrollY = 0;
        editingRuleId = null;
        statusMessage = null;
        showNbt = false;
        pendingColorPopup = null;
        clearDrag();
    }

    /**
     * Flushes any pending save before a full save, then drops back to the side view; editingRuleId
     * and scrollY are left as they are until the next onOpen.
     */
    void onClose(ArmorChangerModule module) {
        if (module != null) {
            module.flushSaveIfNeeded();
            module.save();
        }
        view = View.SIDE;
        pendingColorPopup = null;
        clearDrag();
    }

    /* ---- Main-window interface ---- */

    boolean isOccupyingMainWindow() {
        // The side panel shrinks to its header whenever this is true (see computeHeight).
        return view == View.ADJUST || view == View.EDIT;
    }

    boolean isEditingRule() {
        return view == View.EDIT && editingRuleId != null;
    }

    /**
     * Always false: this panel has no text field that could capture typing.
     */
    boolean isEditingSearch() {
        return false;
    }

    /**
     * Without a module nothing happens here, because this panel keeps no drag state of its own.
     */
    void clearDrag() {
        clearDrag(null);
    }

    /**
     * Only flushes a pending save on the module; there is no drag state to reset.
     */
    void clearDrag(ArmorChangerModule module) {
        if (module != null) {
            module.flushSaveIfNeeded();
        }
    }

    /**
     * Take-once handoff: it returns the parked setting and clears it, so a second call returns
     * null until another color row is clicked.
     */
    ColorSetting consumePendingColorPopup() {
        ColorSetting pending = pendingColorPopup;
        pendingColorPopup = null;
        return pending;
    }

    /**
     * Example: side view with a fresh status gives 30 + min(40 + 20, 280) + 8 = 98; with no
     * status, 78; while the main window is in use, 38.
     */
    int computeHeight(ArmorChangerModule module) {
        if (isOccupyingMainWindow()) {
            // While the main window is in use, the side panel has no body
            return HEADER + PAD;
        }
        // Uses the same 3500 ms window as render, so the height grows and shrinks in step with the
        // drawn status line.
        int statusH = (statusMessage != null
                && (System.currentTimeMillis() - statusMessageTime) < 3500) ? ROW : 0;
        return HEADER + Math.min(ROW * 2 + statusH, MAX_BODY) + PAD;
    }

    /**
     * Draws nothing in the SIDE view; the caller is expected to check isOccupyingMainWindow first.
     */
    void renderMainWindow(class_332 context, class_327 tr, ArmorChangerModule module,
                          int winX, int winY, int winW, int winH,
                          int mouseX, int mouseY, int textActive, int textInactive,
                          int separator) {

        if (view == View.ADJUST) {
            renderAdjustList(context, tr, module, winX, winY, winW, winH,
                    mouseX, mouseY, textActive, textInactive, separator);
        } else if (view == View.EDIT) {
            renderEdit(context, tr, module, winX, winY, winW, winH,
                    mouseX, mouseY, textActive, textInactive, separator);
        }
    }

    /* ---- Side panel ---- */

    void render(class_332 context, class_327 tr, ArmorChangerModule module,
                int panelX, int panelY, int panelHeight,
                int mouseX, int mouseY, int textActive, int textInactive,
                int separator, int accent) {

        // The body starts below the header and stops PAD above the panel's bottom edge, the same
        // HEADER and PAD that computeHeight adds.
        int contentTop = panelY + HEADER;
        int contentBottom = panelY + panelHeight - PAD;

        // Clips drawing to the panel body; the clip is closed at the end of the method, so drawing
        // outside this pair is not clipped.
        context.method_44379(panelX, contentTop, panelX + WIDTH, contentBottom);
        int y = contentTop;

        // "Add Held Item" button
        boolean addHover = hover(mouseX, mouseY, panelX, y);
        drawRow(context, tr, panelX, y, "[Add Held Item]", addHover, accent);
        y += ROW;

        // "Adjust Items" button
        boolean adjustHover = hover(mouseX, mouseY, panelX, y);
        drawRow(context, tr, panelX, y, "[Adjust Items]", adjustHover, textActive);
        y += ROW;

        // Status message
        if (statusMessage != null && (System.currentTimeMillis() - statusMessageTime) < 3500) {
            // The error color is picked by prefix, which matches the failure text set in
            // handleClick.
            boolean isError = statusMessage.startsWith("Couldnt");
            context.method_51439(tr, class_2561.method_43470(statusMessage),
                    panelX + 10, y + 4, isError ? 0xFFFF6B6B : 0xFF6BFF6B, false);
        }

        context.method_44380();
    }

    /* ============================================================
       ADJUST VIEW — list of all saved items
       ============================================================ */

    private void renderAdjustList(class_332 context, class_327 tr, ArmorChangerModule module,
                                  int winX, int winY, int winW, int winH,
                                  int mouseX, int mouseY, int textActive, int textInactive,
                                  int separator) {
        drawMainHeader(context, tr, winX, winY, winW, mouseX, mouseY,
                "Adjust Items", textActive, textInactive, separator);

        int listX = winX + 10;
        int listW = winW - 20;
        // The list starts at winY + 46, below the separator drawn at winY + 39;
        // handleAdjustListClick uses the same origin and bottom margin.
        int listY = winY + 46;
        int listBottom = winY + winH - 8;
        int contentH = listBottom - listY;

        List<ArmorChangerModule.ArmorRule> rules = module.getRules();
        if (rules.isEmpty()) {
            context.method_51439(tr, class_2561.method_43470("No items added yet."),
                    listX + 4, listY + 8, textInactive, false);
            // An empty list also resets the scroll, so a later non-empty list starts at the top.
            maxScrollY = 0;
            scrollY = 0;
            return;
        }

        // Example: 10 rules give 240 px; with winH 200 the visible height is 200 - 8 - 46 = 146,
        // so maxScrollY = 94.
        int bodyH = rules.size() * (LIST_ROW_H + 2);
        maxScrollY = Math.max(0, bodyH - contentH);
        // Clamping here corrects scrollY after rules shrink between frames, for example after a
        // removal.
        scrollY = class_3532.method_15340(scrollY, 0, maxScrollY);

        context.method_44379(listX, listY, listX + listW, listBottom);
        int y = listY - scrollY;

        for (ArmorChangerModule.ArmorRule rule : rules) {
            int rowY = y;
            // Only rows that overlap the visible band are drawn, but y still advances for every
            // rule, so the rows below keep their positions.
            if (rowY + LIST_ROW_H >= listY && rowY <= listBottom) {
                boolean rowHover = hoverRect(mouseX, mouseY, listX, rowY, listW, LIST_ROW_H);
                if (rowHover) {
                    context.method_25294(listX, rowY, listX + listW, rowY + LIST_ROW_H, 0x22FFFFFF);
                }

                // Item icon (before state), drawn in preview mode
                class_1799 beforeStack = ArmorChangerModule.getBeforeStack(rule);
                // beginPreview and endPreview are paired in try/finally so the preview state is
                // ended even if drawing the item throws.
                ArmorChangerModule.beginPreview();
                try {
                    context.method_51427(beforeStack, listX + 2, rowY + 3);
                } finally {
                    ArmorChangerModule.endPreview();
                }

                // Item name, dimmed when disabled
                int col = rule.isEnabled() ? textActive : textInactive;
                context.method_51439(tr, class_2561.method_43470(displayItemName(rule)),
                        listX + 22, rowY + 6, col, false);
            }
            y += LIST_ROW_H + 2;
        }

        context.method_44380();
    }

    /* ============================================================
       EDIT VIEW — single-item editor with all options
       ============================================================ */

    private void renderEdit(class_332 context, class_327 tr, ArmorChangerModule module,
                            int winX, int winY, int winW, int winH,
                            int mouseX, int mouseY, int textActive, int textInactive,
                            int separator) {

        // With no rule to edit, the view falls back to the list on this frame and draws nothing
        // more.
        if (editingRuleId == null) {
            view = View.ADJUST;
            return;
        }
        ArmorChangerModule.ArmorRule rule = module.getRuleById(editingRuleId);
        if (rule == null) {
            view = View.ADJUST;
            return;
        }

        drawMainHeader(context, tr, winX, winY, winW, mouseX, mouseY,
                "Edit Item", textActive, textInactive, separator);

        int rowX = winX + 10;
        int rowW = winW - 20;
        // Edit content starts at winY + 44; handleEditClick hard-codes the same value.
        int contentY = winY + 44;
        int listBottom = winY + winH - 8;

        context.method_44379(rowX - 2, contentY, winX + winW - 8, listBottom);
        // Every row below is shifted by the scroll offset, so the click layout must subtract
        // scrollY the same way.
        int y = contentY - scrollY;

        // Item preview at top (before state)
        class_1799 beforeStack = ArmorChangerModule.getBeforeStack(rule);
        ArmorChangerModule.beginPreview();
        try {
            context.method_51427(beforeStack, rowX, y);
        } finally {
            ArmorChangerModule.endPreview();
        }
        context.method_51439(tr, class_2561.method_43470(displayItemName(rule)),
                rowX + 20, y + 4, textActive, false);
        // Height of the title row; handleEditClick adds the same 22 when it computes its first
        // row.
        y += 22;

        // Enabled toggle
        boolean enableHover = hoverRect(mouseX, mouseY, rowX, y, rowW, EDIT_ROW_H);
        drawCheckboxRow(context, tr, rowX, y, "Enabled", rule.isEnabled(), enableHover,
                textActive, textInactive);
        // Toggle rows advance by EDIT_ROW_H + 4, cycle and color rows by EDIT_ROW_H + 6;
        // handleEditClick repeats these gaps.
        y += EDIT_ROW_H + 4;

        // Armor type cycle
        boolean typeHover = hoverRect(mouseX, mouseY, rowX, y, rowW, EDIT_ROW_H);
        if (typeHover) context.method_25294(rowX, y, rowX + rowW, y + EDIT_ROW_H, 0x22FFFFFF);
        String typeLabel = "Armor Type: " + rule.getTargetArmorType();
        context.method_51439(tr, class_2561.method_43470(typeLabel),
                rowX + 6, y + 5, typeHover ? textActive : textInactive, false);
        // Cycle hint
        context.method_51439(tr, class_2561.method_43470("[Click to cycle]"),
                rowX + rowW - 80, y + 5, 0xFFF0A7B8, false);
        y += EDIT_ROW_H + 6;

        // Leather target color (only visible when the target type is Leather)
        boolean showLeatherColor = "Leather".equalsIgnoreCase(rule.getTargetArmorType());
        if (showLeatherColor) {
            boolean leatherHover = hoverRect(mouseX, mouseY, rowX, y, rowW, EDIT_ROW_H);
            if (leatherHover) context.method_25294(rowX, y, rowX + rowW, y + EDIT_ROW_H, 0x22FFFFFF);
            context.method_51439(tr, class_2561.method_43470("Target Color"),
                    rowX + 6, y + 5, leatherHover ? textActive : textInactive, false);
            // The target color is drawn with its own ARGB value, alpha included.
            drawColorSwatch(context, rowX + rowW - 24, y + 4, rule.getTargetColorSetting().getArgb());
            y += EDIT_ROW_H + 6;
        }

        // Trim toggle
        boolean trimCheckboxHover = hoverRect(mouseX, mouseY, rowX, y, rowW, EDIT_ROW_H);
        drawCheckboxRow(context, tr, rowX, y, "Enable Trim", rule.isTrimEnabled(),
                trimCheckboxHover, textActive, textInactive);
        y += EDIT_ROW_H + 4;

        // Trim options (only when trim enabled)
        if (rule.isTrimEnabled()) {
            // Trim color — clicking opens the color popup.
            boolean trimColorRowHover = hoverRect(mouseX, mouseY, rowX, y, rowW, EDIT_ROW_H);
            if (trimColorRowHover) context.method_25294(rowX, y, rowX + rowW, y + EDIT_ROW_H, 0x22FFFFFF);
            context.method_51439(tr, class_2561.method_43470("Trim Color"),
                    rowX + 6, y + 5, trimColorRowHover ? textActive : textInactive, false);
            // The trim color is ORed with 0xFF000000 so it is drawn fully opaque, for example
            // 0x3366CC draws as 0xFF3366CC.
            drawColorSwatch(context, rowX + rowW - 24, y + 4, 0xFF000000 | rule.getTrimColor());
            y += EDIT_ROW_H + 4;

            // Trim pattern cycle
            boolean patternHover = hoverRect(mouseX, mouseY, rowX, y, rowW, EDIT_ROW_H);
            if (patternHover) context.method_25294(rowX, y, rowX + rowW, y + EDIT_ROW_H, 0x22FFFFFF);
            String patName = rule.getTrimPattern();
            // Capitalizes only the first character and needs a non-empty pattern name, for example
            // "abc" becomes "Abc".
            patName = Character.toUpperCase(patName.charAt(0)) + patName.substring(1);
            context.method_51439(tr, class_2561.method_43470("Trim Pattern: " + patName),
                    rowX + 6, y + 5, patternHover ? textActive : textInactive, false);
            context.method_51439(tr, class_2561.method_43470("[Click to cycle]"),
                    rowX + rowW - 80, y + 5, 0xFFF0A7B8, false);
            y += EDIT_ROW_H + 6;
        }

        // --- Show/Hide NBT toggle ---
        boolean showNbtHover = hoverRect(mouseX, mouseY, rowX, y, rowW, EDIT_ROW_H);
        if (showNbtHover) context.method_25294(rowX, y, rowX + rowW, y + EDIT_ROW_H, 0x22FFFFFF);
        // The label shows the action the next click will take, not the current state.
        String showNbtLabel = showNbt ? "[HideNBT]" : "[ShowNBT]";
        context.method_51439(tr, class_2561.method_43470(showNbtLabel),
                rowX + 6, y + 5, showNbtHover ? textActive : textInactive, false);
        y += EDIT_ROW_H + 4;

        // --- NBT details (when toggled on) ---
        if (showNbt) {
            // Returns the y after the block; the height it adds must match
            // measureNbtDetailsHeight, which the click layout uses to skip it.
            y = renderNbtDetails(context, tr, rule, rowX, rowW, y, textActive, textInactive);
            y += 4; // extra padding after NBT section
        }

        // Preview (with trim applied)
        context.method_51439(tr, class_2561.method_43470("Preview:"), rowX, y + 4, textInactive, false);
        // The after stack is drawn without the preview bracket used for the before stack.
        class_1799 afterStack = ArmorChangerModule.getAfterStack(rule);
        context.method_51427(afterStack, rowX + 50, y);
        y += 24;

        // Remove button
        boolean removeHover = hoverRect(mouseX, mouseY, rowX, y, rowW, EDIT_ROW_H);
        // Drawn ROW high while the click test uses EDIT_ROW_H; both are 20.
        drawMainRow(context, tr, rowX, y, rowW, "Remove Item", removeHover, 0xFFFF6B6B);

        y += ROW + 6;

        // Total height is measured from the unscrolled top, for example content ending 300 px
        // below it in a 150 px view gives maxScrollY 150.
        int totalH = y - (contentY - scrollY);
        int viewH = listBottom - contentY;
        maxScrollY = Math.max(0, totalH - viewH);
        // Clamped after layout because the height changes when trim, Leather or the NBT block
        // appears or disappears.
        scrollY = class_3532.method_15340(scrollY, 0, maxScrollY);

        context.method_44380();
    }

    /**
     * Draw a small color swatch (colored square with border).
     */
    private void drawColorSwatch(class_332 context, int x, int y, int argb) {
        // Border
        context.method_25294(x - 1, y - 1, x + 13, y + 13, 0xFF000000);
        // Color fill
        context.method_25294(x, y, x + 12, y + 12, argb);
    }

    /* ============================================================
       CLICKS
       ============================================================ */

    boolean handleMainWindowClick(ArmorChangerModule module, double mouseX, double mouseY,
                                  int button, int winX, int winY, int winW, int winH) {
        // Clicks outside the window return false so other handlers can take them; non-left clicks
        // inside are consumed but do nothing.
        if (!isInBounds(mouseX, mouseY, winX, winY, winW, winH)) return false;
        if (button != 0) return true;

        // Back button
        if (hoverRect(mouseX, mouseY, winX + 10, winY + 8, 48, 14)) {
            return handleMainBack(module);
        }

        if (view == View.ADJUST) {
            return handleAdjustListClick(module, mouseX, mouseY, winX, winY, winW, winH);
        }
        if (view == View.EDIT) {
            return handleEditClick(module, mouseX, mouseY, winX, winY, winW, winH);
        }
        return true;
    }

    boolean handleClick(ArmorChangerModule module, double mouseX, double mouseY,
                        int button, int panelX, int panelY, int panelHeight) {
        // Returns false only outside the panel; any click inside it, hit or not, is consumed.
        if (!isInBounds(mouseX, mouseY, panelX, panelY, WIDTH, panelHeight)) return false;

        int y = panelY + HEADER;
        if (button == 0) {
            if (hit(mouseX, mouseY, panelX, y)) {
                // Add Held Item
                class_310 client = class_310.method_1551();
                if (client.field_1724 != null) {
                    class_1799 held = client.field_1724.method_6047();
                    if (ArmorChangerModule.isArmorPiece(held)) {
                        ArmorChangerModule.ArmorRule rule = module.scanAndAddHeldItem(client.field_1724);
                        // scanAndAddHeldItem may return null, in which case control falls through
                        // to the failure message.
                        if (rule != null) {
                            statusMessage = "Added " + displayItemName(rule) + "!";
                            statusMessageTime = System.currentTimeMillis();
                            return true;
                        }
                    }
                }
                // Reached when there is no player, the held item is not an armor piece, or no rule
                // was added.
                statusMessage = "Couldnt detect armor piece";
                statusMessageTime = System.currentTimeMillis();
                return true;
            }
            y += ROW;
            // Opening the list clears the status, the NBT toggle and any uncollected color popup,
            // and resets the scroll to the top.
            if (hit(mouseX, mouseY, panelX, y)) {
                // Adjust Items
                view = View.ADJUST;
                scrollY = 0;
                statusMessage = null;
                showNbt = false;
                pendingColorPopup = null;
                return true;
            }
        }
        return true;
    }

    /**
     * From EDIT, Back returns to the list without resetting scrollY, which the next list render
     * clamps; from the list, it returns to the side view.
     */
    private boolean handleMainBack(ArmorChangerModule module) {
        if (module != null) module.flushSaveIfNeeded();
        if (view == View.EDIT) {
            view = View.ADJUST;
            editingRuleId = null;
            showNbt = false;
            pendingColorPopup = null;
            return true;
        }
        view = View.SIDE;
        return true;
    }

    private boolean handleAdjustListClick(ArmorChangerModule module, double mouseX, double mouseY,
                                          int winX, int winY, int winW, int winH) {
        int listX = winX + 10;
        int listW = winW - 20;
        int listY = winY + 46;
        int listBottom = winY + winH - 8;

        // Clicks in the header band or the bottom margin are consumed without selecting a row.
        if (mouseY < listY || mouseY >= listBottom) return true;
        List<ArmorChangerModule.ArmorRule> rules = module.getRules();
        int y = listY - scrollY;

        // Same 24 px stride and visibility test as renderAdjustList, so a click hits the row drawn
        // under the cursor.
        for (ArmorChangerModule.ArmorRule rule : rules) {
            int rowY = y;
            if (rowY + LIST_ROW_H >= listY && rowY <= listBottom) {
                if (hoverRect(mouseX, mouseY, listX, rowY, listW, LIST_ROW_H)) {
                    editingRuleId = rule.getRuleId();
                    view = View.EDIT;
                    scrollY = 0;
                    showNbt = false;
                    pendingColorPopup = null;
                    return true;
                }
            }
            y += LIST_ROW_H + 2;
        }
        return true;
    }

    private boolean handleEditClick(ArmorChangerModule module, double mouseX, double mouseY,
                                    int winX, int winY, int winW, int winH) {
        if (editingRuleId == null) return true;
        ArmorChangerModule.ArmorRule rule = module.getRuleById(editingRuleId);
        if (rule == null) return true;
        // Limits clicks to the clipped content band, so a row scrolled under the header cannot be
        // clicked.
        if (mouseY < winY + 44 || mouseY >= winY + winH - 8) return true;

        int rowX = winX + 10;
        int rowW = winW - 20;
        // Matches the render layout: contentY minus scroll, plus the 22 px title row.
        int y = winY + 44 - scrollY + 22; // after title + item preview row

        // Enabled toggle
        if (hoverRect(mouseX, mouseY, rowX, y, rowW, EDIT_ROW_H)) {
            rule.setEnabled(!rule.isEnabled());
            module.save();
            return true;
        }
        y += EDIT_ROW_H + 4;

        // Armor type cycle
        if (hoverRect(mouseX, mouseY, rowX, y, rowW, EDIT_ROW_H)) {
            rule.cycleTargetArmorType();
            module.save();
            return true;
        }
        y += EDIT_ROW_H + 6;

        // Leather target color popup (only visible when Leather is selected)
        boolean showLeatherColor = "Leather".equalsIgnoreCase(rule.getTargetArmorType());
        if (showLeatherColor) {
            if (hoverRect(mouseX, mouseY, rowX, y, rowW, EDIT_ROW_H)) {
                // No save here; whatever consumes the parked setting is responsible for applying
                // the color.
                pendingColorPopup = rule.getTargetColorSetting();
                return true;
            }
            y += EDIT_ROW_H + 6;
        }

        // Trim toggle
        if (hoverRect(mouseX, mouseY, rowX, y, rowW, EDIT_ROW_H)) {
            rule.setTrimEnabled(!rule.isTrimEnabled());
            module.save();
            return true;
        }
        y += EDIT_ROW_H + 4;

        // Row positions mirror the render layout.
        if (rule.isTrimEnabled()) {
            // Trim color — open the color popup.
            if (hoverRect(mouseX, mouseY, rowX, y, rowW, EDIT_ROW_H)) {
                // Parks the trim color setting, the same way the Leather row parks the target
                // color.
                pendingColorPopup = rule.getTrimColorSetting();
                return true;
            }
            y += EDIT_ROW_H + 4;
            // Trim pattern cycle
            if (hoverRect(mouseX, mouseY, rowX, y, rowW, EDIT_ROW_H)) {
                rule.cycleTrimPattern();
                module.save();
                return true;
            }
            y += EDIT_ROW_H + 6;
        }

        // --- Show/Hide NBT toggle ---
        if (hoverRect(mouseX, mouseY, rowX, y, rowW, EDIT_ROW_H)) {
            // Only changes what is shown, so nothing is saved.
            showNbt = !showNbt;
            return true;
        }
        y += EDIT_ROW_H + 4;

        // Skip NBT details area (they are not clickable)
        if (showNbt) {
            // The NBT lines cannot be clicked; skipping their measured height plus the same 4 px
            // padding keeps the Remove row aligned.
            y += measureNbtDetailsHeight(rule) + 4;
        }

        // Preview row (not clickable)
        y += 24;

        // Remove button
        if (hoverRect(mouseX, mouseY, rowX, y, rowW, EDIT_ROW_H)) {
            // After removal the editor returns to the top of the list; the rule id is cleared so
            // the next render does not look it up.
            module.removeRule(editingRuleId);
            editingRuleId = null;
            view = View.ADJUST;
            scrollY = 0;
            showNbt = false;
            return true;
        }

        return true;
    }

    /* ============================================================
       SCROLL
       ============================================================ */

    boolean handleMainWindowScroll(double mouseX, double mouseY, double amount,
                                   int winX, int winY, int winW, int winH) {
        // Example: amount 1.0 scrolls up 16 px and -1.5 scrolls down 24 px; the result is true
        // only if the offset moved, so at either limit the event passes on.
        if (!isOccupyingMainWindow()) return false;
        if (!isInBounds(mouseX, mouseY, winX, winY, winW, winH)) return false;
        int old = scrollY;
        scrollY = class_3532.method_15340(scrollY - (int) (amount * 16), 0, maxScrollY);
        return scrollY != old;
    }

    /**
     * The side panel never scrolls, so scroll events always pass on.
     */
    boolean handleScroll(double mouseX, double mouseY, double amount, int panelX, int panelY, int panelHeight) {
        return false;
    }

    /**
     * No key handling: every key passes on.
     */
    boolean handleKey(int keyCode, ArmorChangerModule module) {
        return false;
    }

    /**
     * No text input: every character passes on.
     */
    boolean handleChar(char chr) {
        return false;
    }

    /* ============================================================
       NBT DETAILS RENDERING
       ============================================================ */

    /**
     * Render the NBT details section (enchantments + attributes as separate lines).
     * Returns the updated y position after rendering.
     */
    private int renderNbtDetails(class_332 context, class_327 tr, ArmorChangerModule.ArmorRule rule,
                                 int rowX, int rowW, int y, int textActive, int textInactive) {
        // Each section prints its header, then one line per entry, or a single "(none)" line when
        // empty.
        List<String> enchantLines = getEnchantmentLines(rule);
        List<String> attributeLines = getAttributeLines(rule);

        int lineH = NBT_LINE_H; // height per text line
        int indent = 6;

        // --- Enchantments header ---
        context.method_51439(tr, class_2561.method_43470("Enchantments:"),
                rowX + indent, y, textActive, false);
        y += lineH;

        // The "(none)" line takes one line of height, matching the Math.max(1, ...) in
        // measureNbtDetailsHeight.
        if (enchantLines.isEmpty()) {
            context.method_51439(tr, class_2561.method_43470("  (none)"),
                    rowX + indent, y, textInactive, false);
            y += lineH;
        } else {
            for (String line : enchantLines) {
                // Truncate if too long
                String display = truncate(tr, line, rowW - 16);
                context.method_51439(tr, class_2561.method_43470("  " + display),
                        rowX + indent, y, textInactive, false);
                y += lineH;
            }
        }

        // --- Attributes header ---
        y += 3; // small gap between sections
        context.method_51439(tr, class_2561.method_43470("Attributes:"),
                rowX + indent, y, textActive, false);
        y += lineH;

        if (attributeLines.isEmpty()) {
            context.method_51439(tr, class_2561.method_43470("  (none)"),
                    rowX + indent, y, textInactive, false);
            y += lineH;
        } else {
            for (String line : attributeLines) {
                String display = truncate(tr, line, rowW - 16);
                context.method_51439(tr, class_2561.method_43470("  " + display),
                        rowX + indent, y, textInactive, false);
                y += lineH;
            }
        }

        return y;
    }

    /**
     * Measure how much vertical space the NBT details section needs.
     */
    private static int measureNbtDetailsHeight(ArmorChangerModule.ArmorRule rule) {
        int lineH = NBT_LINE_H;
        // Example: two enchantments and no attributes give 11 + 22 + 3 + 11 + 11 = 58.
        int enchantCount = Math.max(1, getEnchantmentLines(rule).size());
        int attrCount = Math.max(1, getAttributeLines(rule).size());
        // "Enchantments:" label + items + gap + "Attributes:" label + items
        return lineH + enchantCount * lineH + 3 + lineH + attrCount * lineH;
    }

    // ---- NBT data extraction helpers ----

    private static List<String> getEnchantmentLines(ArmorChangerModule.ArmorRule rule) {
        List<String> lines = new ArrayList<>();
        class_1799 stack = ArmorChangerModule.getBeforeStack(rule);
        // The live signature comes from the stack built for the rule.
        String liveSig = ArmorChangerModule.getEnchantmentSignature(stack);
        // Prefer live enchantment signature but fall back to what was stored at scan time.
        lines.addAll(parseEnchantmentSignature(liveSig));
        // The stored signature is used only when the live one parses to no lines.
        if (!lines.isEmpty()) return lines;
        return parseEnchantmentSignature(rule.getEnchantmentSignature());
    }

    private static List<String> parseEnchantmentSignature(String sig) {
        List<String> lines = new ArrayList<>();
        // Null, empty and "none" (any case) all give an empty list.
        if (sig == null || sig.isEmpty() || "none".equalsIgnoreCase(sig)) return lines;

        // Signature format: "name=level" pairs separated by commas, or bare names
        String[] parts = sig.split(",");
        for (String part : parts) {
            String trimmed = part.trim();
            if (trimmed.isEmpty()) continue;
            int eq = trimmed.indexOf('=');
            // eq > 0 means a part that starts with '=' is treated as a bare name. Example:
            // "sharp_edge=3, keen" gives "sharp edge III" and "keen".
            if (eq > 0) {
                String name = trimmed.substring(0, eq);
                String level = trimmed.substring(eq + 1);
                // Clean up name: replace underscores with spaces
                name = name.replace('_', ' ');
                // Try to convert numeric level to roman numeral
                try {
                    int lvl = Integer.parseInt(level);
                    // A non-numeric level is kept as written.
                    level = toRoman(lvl);
                } catch (NumberFormatException ignored) {}
                lines.add(name + " " + level);
            } else {
                lines.add(trimmed.replace('_', ' '));
            }
        }
        return lines;
    }

    private static List<String> getAttributeLines(ArmorChangerModule.ArmorRule rule) {
        List<String> lines = new ArrayList<>();
        class_1799 stack = ArmorChangerModule.getBeforeStack(rule);
        // The attribute signature is shown as a single unparsed line, so a long one is cut to fit
        // by truncate.
        String liveSig = ItemStackComponentHelper.getAttributeSignature(stack);
        // Prefer live item attribute lines but fall back to what the rule stored at scan time.
        if (liveSig != null && !liveSig.isEmpty() && !"none".equalsIgnoreCase(liveSig)) {
            lines.add(liveSig);
            return lines;
        }
        // Fallback: use stored attribute signature
        String sig = rule.getAttributeSignature();
        if (sig != null && !sig.isEmpty() && !"none".equalsIgnoreCase(sig)) {
            lines.add(sig);
        }
        return lines;
    }

    private static String formatAttributeAmount(double amount, int operation) {
        // A negative amount already carries its own minus sign. Example: 0.1 with operation 1
        // gives "+10.00%", -0.5 with operation 0 gives "-0.50", and 2.0 with operation 2 gives
        // "+x2.00".
        String sign = amount >= 0 ? "+" : "";
        String suffix;
        switch (operation) {
            case 1: // percentage
                // Locale.ROOT keeps '.' as the decimal separator whatever the system locale.
                suffix = String.format(Locale.ROOT, "%s%.2f%%", sign, amount * 100);
                break;
            case 2: // multiplier
                suffix = String.format(Locale.ROOT, "%sx%.2f", sign, amount);
                break;
            default: // flat
                suffix = String.format(Locale.ROOT, "%s%.2f", sign, amount);
                break;
        }
        return suffix;
    }

    /**
     * Convert an integer to a Roman numeral string (handles 1-10 typical enchantment levels).
     */
    private static String toRoman(int num) {
        // Values outside 1..10, zero and negatives included, fall back to plain decimal digits.
        switch (num) {
            case 1:  return "I";
            case 2:  return "II";
            case 3:  return "III";
            case 4:  return "IV";
            case 5:  return "V";
            case 6:  return "VI";
            case 7:  return "VII";
            case 8:  return "VIII";
            case 9:  return "IX";
            case 10: return "X";
            default: return String.valueOf(num);
        }
    }

    private static String truncate(class_327 tr, String text, int maxWidth) {
        // Text that already fits is returned unchanged with no ellipsis.
        if (tr.method_1727(text) <= maxWidth) return text;
        String ellipsis = "...";
        int ellipsisW = tr.method_1727(ellipsis);
        // When even the ellipsis does not fit, only the ellipsis is returned.
        if (ellipsisW >= maxWidth) return ellipsis;
        StringBuilder sb = new StringBuilder(text);
        // Characters are dropped from the end until text plus ellipsis fit, so a result can be
        // "..." alone.
        while (sb.length() > 0 && tr.method_1727(sb.toString()) + ellipsisW > maxWidth) {
            sb.setLength(sb.length() - 1);
        }
        return sb + ellipsis;
    }

    /* ---- Helpers ---- */

    private static String displayItemName(ArmorChangerModule.ArmorRule rule) {
        // Drops the namespace before the first colon, for example "abc:iron_boots" gives
        // "iron_boots"; a null id gives "?".
        String id = rule.getOriginalItemId();
        if (id == null) return "?";
        int colon = id.indexOf(':');
        return colon >= 0 ? id.substring(colon + 1) : id;
    }

    private void drawMainHeader(class_332 context, class_327 tr, int winX, int winY, int winW,
                                int mouseX, int mouseY, String title, int textActive,
                                int textInactive, int separator) {
        // Same rectangle as the click check in handleMainWindowClick.
        boolean backHover = hoverRect(mouseX, mouseY, winX + 10, winY + 8, 48, 14);
        context.method_51439(tr, class_2561.method_43470("< Back"), winX + 12, winY + 10,
                backHover ? textActive : textInactive, false);

        class_2561 titleText = class_2561.method_43470(title);
        int titleW = tr.method_27525(titleText);
        // The title is centered using its measured pixel width.
        context.method_51439(tr, titleText, winX + (winW - titleW) / 2, winY + 10, textActive, false);

        // A 1 px separator at winY + 39, just above where the list (46) and edit (44) content
        // begins.
        context.method_25294(winX + 10, winY + 39, winX + winW - 10, winY + 40, separator);
    }

    private void drawMainRow(class_332 context, class_327 tr, int x, int y, int w,
                             String text, boolean hovered, int color) {
        if (hovered) context.method_25294(x, y, x + w, y + ROW, 0x22FFFFFF);
        context.method_51439(tr, class_2561.method_43470(text), x + 6, y + 5, color, false);
    }

    private void drawRow(class_332 context, class_327 tr, int panelX, int y, String text, boolean hovered, int color) {
        // The highlight is inset 6 px on each side, the same inset that hit uses.
        if (hovered) context.method_25294(panelX + 6, y, panelX + WIDTH - 6, y + ROW, 0x22FFFFFF);
        context.method_51439(tr, class_2561.method_43470(text), panelX + 10, y + 4, color, false);
    }

    private void drawCheckboxRow(class_332 context, class_327 tr, int panelX, int y, String name, boolean on,
                                 boolean hovered, int active, int inactive) {
        // The highlight spans WIDTH, not a width passed in by the caller.
        if (hovered) context.method_25294(panelX + 6, y, panelX + WIDTH - 6, y + ROW, 0x22FFFFFF);
        int box = 8;
        int bx = panelX + 10;
        int by = y + 5;

        // The box is filled with the accent color when on and the dark color when off, then
        // outlined in the dark color.
        context.method_25294(bx, by, bx + box, by + box, on ? 0xFFF0A7B8 : 0xFF2C2C30);
        context.method_49601(bx, by, box, box, 0xFF2C2C30);
        if (on) {
            // When on, the inner square is filled again in the accent color, inside the outline.
            context.method_25294(bx + 2, by + 2, bx + box - 2, by + box - 2, 0xFFF0A7B8);
        }
        context.method_51439(tr, class_2561.method_43470(name), panelX + 23, y + 4, hovered ? active : inactive, false);
    }

    private static boolean hit(double mouseX, double mouseY, int panelX, int y) {
        // Strict bounds with a 6 px horizontal inset, so points on the row edges miss.
        return mouseX > panelX + 6 && mouseX < panelX + WIDTH - 6 && mouseY > y && mouseY < y + ROW;
    }

    /**
     * Same test as hit, taking integer coordinates during rendering.
     */
    private static boolean hover(int mouseX, int mouseY, int panelX, int y) {
        return hit(mouseX, mouseY, panelX, y);
    }

    private static boolean hoverRect(double mouseX, double mouseY, int x, int y, int w, int h) {
        // Half-open: the left and top edges count as inside, the right and bottom edges do not.
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    private static boolean isInBounds(double mouseX, double mouseY, int x, int y, int w, int h) {
        // Strict on all four edges, so a point exactly on the border is treated as outside.
        return mouseX > x && mouseX < x + w && mouseY > y && mouseY < y + h;
    }
}
