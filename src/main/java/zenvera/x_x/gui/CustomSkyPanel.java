/*
 * Holds the UI state and drawing for the custom sky settings: a compact side panel and a
 * full-window "Select Sky" picker with search. The View field decides which surface is active, and
 * the caller sends render, click, scroll, key and char events to the matching methods. The side
 * panel shows the selected sky's preview and name, a "Select sky" row that switches to the picker,
 * a folder-opening row and a Smooth toggle. The picker draws a filtered, scrollable list built by
 * refreshFilteredSkies, and a click on a row selects that sky and returns to the side panel.
 */
package zenvera.x_x.gui;

import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.module.impl.CustomSkyModule;
import zenvera.x_x.util.CustomSkyResources;

import java.awt.Desktop;
import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;

import org.lwjgl.glfw.GLFW;

public final class CustomSkyPanel {
    public static final int WIDTH = 200;
    private static final int HEADER = 30;
    private static final int PAD = 8;
    private static final int ROW = 18;
    private static final int PREVIEW_W = 72;
    private static final int PREVIEW_H = 40;
    private static final int NAME_H = 14;
    private static final int MAIN_SEARCH_H = 18;
    /**
     * Top of the picker list: 30 + 18 + 20 = 68 px below the window top, which leaves room for the
     * header and the search box at winY + 46..64.
     */
    private static final int MAIN_TOP = HEADER + MAIN_SEARCH_H + 20;
    private static final int LIST_ROW_H = 34;
    private static final int LIST_PREVIEW_W = 48;
    private static final int LIST_PREVIEW_H = 28;
    private static final int LIST_GAP = 4;
    private static final int SURFACE = 0xFF18181A;
    private static final int SURFACE_ELEVATED = 0xFF28282C;

    /**
     * MAIN is the side panel; PICK means the picker takes over the main window.
     */
    private enum View {
        MAIN,
        PICK
    }

    private View view = View.MAIN;
    private int scrollY;
    /**
     * Recomputed on every non-empty picker render and read by handleMainWindowScroll, so scrolling
     * works only after the list has been drawn once.
     */
    private int maxScrollY;
    private String searchQuery = "";
    private boolean editingSearch;
    /**
     * Replaced as a whole by refreshFilteredSkies, never changed in place; click hit-testing walks
     * the same list in the same order as rendering.
     */
    private List<String> filteredSkyIds = List.of();

    /**
     * Resets the picker state and rebuilds the list, because onClose keeps the old query.
     */
    void onOpen() {
        view = View.MAIN;
        scrollY = 0;
        searchQuery = "";
        editingSearch = false;
        CustomSkyResources.ensureFolderExists();
        refreshFilteredSkies();
    }

    void onClose(CustomSkyModule module) {
        editingSearch = false;
        view = View.MAIN;
    }

    boolean isOccupyingMainWindow() {
        return view == View.PICK;
    }

    boolean isEditingSearch() {
        return editingSearch;
    }

    /**
     * While the picker is open, the side panel shrinks to 38 px. Otherwise it is 30 + (40 + 14 +
     * 54 + 6) + 8 = 152 px, which fits the preview, the name and three 18 px rows.
     */
    int computeHeight(CustomSkyModule module) {
        if (isOccupyingMainWindow()) {
            return 38;
        }

        int body = PREVIEW_H + NAME_H + (ROW * 3) + 6;
        return HEADER + body + PAD;
    }

    void render(class_332 context, class_327 tr, CustomSkyModule module,
            int panelX, int panelY, int panelHeight, int mouseX, int mouseY,
            int textActive, int textInactive, int separator, int accent) {
        int y = panelY + HEADER;
        // Centres the preview: (200 - 72) / 2 = 64 px from the panel's left edge.
        int previewX = panelX + (WIDTH - PREVIEW_W) / 2;
        CustomSkyPreviewRender.drawPreview(context, module.getSelectedSkyId(), previewX, y,
                PREVIEW_W, PREVIEW_H, SURFACE_ELEVATED, separator);
        y += PREVIEW_H + 4;

        String name = CustomSkyResources.getDisplayName(module.getSelectedSkyId());
        int nameW = tr.method_27525(class_2561.method_43470(name));
        // A name wider than the panel would get a negative offset, so it is pinned at PAD (8 px)
        // from the left instead.
        context.method_51439(tr, class_2561.method_43470(name),
                panelX + Math.max(PAD, (WIDTH - nameW) / 2), y, textInactive, false);
        y += ROW;

        // The rows land at panelY + 92, 110 and 128. handleClick rebuilds the same offsets (30 +
        // 40 + 4 + 14 + 4 = 92), so a layout change here must be made there too.
        drawRow(context, tr, panelX, y, "Select sky", hover(mouseX, mouseY, panelX, y), textActive);
        y += ROW;
        drawRow(context, tr, panelX, y, "Open skies folder", hover(mouseX, mouseY, panelX, y), textActive);
        y += ROW;

        drawCheckboxRow(context, tr, panelX, y, "Smooth", module.isSmooth(),
                hover(mouseX, mouseY, panelX, y), textActive, textInactive);
    }

    void renderMainWindow(class_332 context, class_327 tr, CustomSkyModule module,
            int winX, int winY, int winW, int winH, int mouseX, int mouseY,
            int textActive, int textInactive, int separator, int accent) {
        drawMainHeader(context, tr, winX, winY, winW, mouseX, mouseY, "Select Sky",
                textActive, textInactive, separator);

        boolean searchHover = hoverRect(mouseX, mouseY, winX + PAD + 2, winY + HEADER + 16, winW - (PAD + 2) * 2, MAIN_SEARCH_H);
        if (searchHover || editingSearch) {
            context.method_25294(winX + PAD + 2, winY + HEADER + 16,
                    winX + winW - (PAD + 2), winY + HEADER + 16 + MAIN_SEARCH_H, 0x22FFFFFF);
        }
        // The placeholder shows only when the query is empty and not being edited. While editing,
        // a trailing underscore acts as the cursor.
        String shown = searchQuery.isEmpty() && !editingSearch
                ? "Search skies..."
                : searchQuery + (editingSearch ? "_" : "");
        int searchCol = (editingSearch || searchHover) ? textActive : textInactive;
        context.method_51439(tr, class_2561.method_43470(shown), winX + PAD + 6, winY + HEADER + 20, searchCol, false);

        int listX = winX + PAD + 2;
        int listW = winW - (PAD + 2) * 2;
        int listY = winY + MAIN_TOP;
        int listBottom = winY + winH - PAD;
        // Example: with winH = 200, contentH = 200 - 8 - 68 = 124.
        int contentH = listBottom - listY;

        String selectedId = module.getSelectedSkyId();
        if (filteredSkyIds.isEmpty()) {
            context.method_51439(tr, class_2561.method_43470("No skies found"),
                    listX + 4, listY + 8, textInactive, false);
            maxScrollY = 0;
            scrollY = 0;
            return;
        }

        // With 5 skies the list is 5 × 38 = 190 px tall, so maxScrollY = 190 - 124 = 66. scrollY
        // is then passed through method_15340 with bounds 0 and maxScrollY.
        maxScrollY = Math.max(0, listHeight(filteredSkyIds.size()) - contentH);
        scrollY = class_3532.method_15340(scrollY, 0, maxScrollY);

        // Paired with method_44380 after the loop, both using the list rectangle. The empty-list
        // branch returns before this call, so the two stay balanced.
        context.method_44379(listX, listY, listX + listW, listBottom);
        int y = listY - scrollY;
        int rowH = LIST_ROW_H + LIST_GAP;
        for (String skyId : filteredSkyIds) {
            // Draws only rows that overlap the visible band, but y still advances for every row so
            // the positions stay consistent.
            if (y + LIST_ROW_H >= listY && y <= listBottom) {
                boolean rowHover = hoverRect(mouseX, mouseY, listX, y, listW, LIST_ROW_H);
                boolean selected = skyId.equals(selectedId);
                // The selected colour wins over the hover colour; the last pixel line of each row
                // then gets the separator colour.
                int fill = selected ? 0x44F0A7B8 : rowHover ? SURFACE_ELEVATED : SURFACE;
                context.method_25294(listX, y, listX + listW, y + LIST_ROW_H, fill);
                context.method_25294(listX, y + LIST_ROW_H - 1, listX + listW, y + LIST_ROW_H, separator);

                int previewY = y + (LIST_ROW_H - LIST_PREVIEW_H) / 2;
                CustomSkyPreviewRender.drawPreview(context, skyId, listX + 4, previewY,
                        LIST_PREVIEW_W, LIST_PREVIEW_H, SURFACE_ELEVATED, separator);

                String label = CustomSkyResources.getDisplayName(skyId);
                int textY = y + (LIST_ROW_H - 8) / 2;
                context.method_51439(tr, class_2561.method_43470(label),
                        listX + 4 + LIST_PREVIEW_W + 8, textY,
                        selected ? accent : textActive, false);
            }
            y += rowH;
        }
        context.method_44380();
    }

    /**
     * Any click inside the panel is consumed, even one that hits no row or uses a non-left button.
     * Clicks outside return false so other handlers can see them.
     */
    boolean handleClick(CustomSkyModule module, double mouseX, double mouseY, int button,
            int panelX, int panelY, int panelHeight) {
        if (!isInBounds(mouseX, mouseY, panelX, panelY, WIDTH, panelHeight)) {
            return false;
        }

        if (button != 0) {
            return true;
        }

        // Same offset render uses for the first row (panelY + 92); each following row is ROW = 18
        // px lower.
        int y = panelY + HEADER + PREVIEW_H + 4 + NAME_H + 4;

        if (hit(mouseX, mouseY, panelX, y)) {
            view = View.PICK;
            searchQuery = "";
            editingSearch = false;
            scrollY = 0;
            refreshFilteredSkies();
            return true;
        }
        y += ROW;

        if (hit(mouseX, mouseY, panelX, y)) {
            openFolder(CustomSkyResources.getVariantsDir().toFile());
            return true;
        }
        y += ROW;

        // Only the Smooth toggle marks the config dirty here.
        if (hit(mouseX, mouseY, panelX, y)) {
            module.setSmooth(!module.isSmooth());
            ConfigManager.markDirty();
            return true;
        }

        return true;
    }

    /**
     * Does not check the view; the caller is expected to send events here only while
     * isOccupyingMainWindow is true.
     */
    boolean handleMainWindowClick(CustomSkyModule module, double mouseX, double mouseY, int button,
            int winX, int winY, int winW, int winH) {
        if (!isInBounds(mouseX, mouseY, winX, winY, winW, winH)) {
            return false;
        }

        if (button != 0) {
            return true;
        }

        // Same 48×14 rectangle at (winX + 10, winY + 8) that drawMainHeader uses to highlight "<
        // Back".
        if (hoverRect(mouseX, mouseY, winX + PAD + 2, winY + 8, 48, 14)) {
            view = View.MAIN;
            editingSearch = false;
            return true;
        }

        if (hoverRect(mouseX, mouseY, winX + PAD + 2, winY + HEADER + 16, winW - (PAD + 2) * 2, MAIN_SEARCH_H)) {
            editingSearch = true;
            return true;
        }

        int listX = winX + PAD + 2;
        int listW = winW - (PAD + 2) * 2;
        // Clicks above the list or in the bottom padding are consumed without effect.
        if (mouseY < winY + MAIN_TOP || mouseY >= winY + winH - PAD) {
            return true;
        }
        // Rebuilds the row positions from the current scrollY, the same way renderMainWindow does.
        // The 4 px gaps between rows match no row.
        int y = winY + MAIN_TOP - scrollY;
        for (String skyId : filteredSkyIds) {
            if (hoverRect(mouseX, mouseY, listX, y, listW, LIST_ROW_H)) {
                // Choosing any sky other than "default" enables the module if needed. Choosing
                // "default" leaves the enabled state as it is.
                if (!"default".equals(skyId) && !module.isEnabled()) {
                    module.enable();
                }

                module.setSelectedSkyId(skyId);
                view = View.MAIN;
                editingSearch = false;
                return true;
            }
            y += LIST_ROW_H + LIST_GAP;
        }
        return true;
    }

    /**
     * Returns true only when the offset actually changed, so scrolling at either end is reported
     * as not handled.
     */
    boolean handleMainWindowScroll(double mouseX, double mouseY, double amount,
            int winX, int winY, int winW, int winH) {
        if (!isOccupyingMainWindow() || !isInBounds(mouseX, mouseY, winX, winY, winW, winH)) {
            return false;
        }

        int old = scrollY;
        // Each unit of amount moves 14 px; a positive amount lowers scrollY. For example, scrollY
        // 20 with amount 1.0 becomes 6.
        scrollY = class_3532.method_15340(scrollY - (int) (amount * 14), 0, maxScrollY);
        return scrollY != old;
    }

    boolean handleScroll(double mouseX, double mouseY, double amount, int panelX, int panelY, int panelHeight) {
        return false;
    }

    /**
     * While the search box is being edited, every key is swallowed. Escape and the Enter keys end
     * editing, and Backspace drops one character.
     */
    boolean handleKey(int keyCode, CustomSkyModule module) {
        if (!editingSearch) {
            return false;
        }
        if (keyCode == GLFW.GLFW_KEY_ESCAPE
                || keyCode == GLFW.GLFW_KEY_ENTER
                || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            editingSearch = false;
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            if (!searchQuery.isEmpty()) {
                searchQuery = searchQuery.substring(0, searchQuery.length() - 1);
                refreshFilteredSkies();
                scrollY = 0;
            }
            return true;
        }
        return true;
    }

    /**
     * Accepts printable characters (code 32 and up, except 127) until the query is 48 characters
     * long. Further printable input is still consumed but ignored, and control characters return
     * false.
     */
    boolean handleChar(char chr) {
        if (!editingSearch) {
            return false;
        }
        if (chr >= 32 && chr != 127) {
            if (searchQuery.length() < 48) {
                searchQuery = searchQuery + chr;
                refreshFilteredSkies();
                scrollY = 0;
            }
            return true;
        }
        return false;
    }

    /**
     * Sorts all sky ids by display name, ignoring case, and then removes those whose id and
     * display name both lack the trimmed, lowercased query. removeIf keeps the sorted order; for
     * example, " Ni " keeps a sky shown as "Night".
     */
    private void refreshFilteredSkies() {
        String q = searchQuery.trim().toLowerCase(Locale.ROOT);
        List<String> next = new ArrayList<>(CustomSkyResources.getAllSkyIds());
        next.sort(Comparator.comparing(CustomSkyResources::getDisplayName, String.CASE_INSENSITIVE_ORDER));

        if (!q.isEmpty()) {
            next.removeIf((id) -> {
                String display = CustomSkyResources.getDisplayName(id).toLowerCase(Locale.ROOT);
                return !id.toLowerCase(Locale.ROOT).contains(q) && !display.contains(q);
            });
        }
        filteredSkyIds = next;
    }

    /**
     * Returns one row height when count is 0 or less. renderMainWindow returns early for an empty
     * list, so only positive counts reach it there.
     */
    private static int listHeight(int count) {
        if (count <= 0) {
            return LIST_ROW_H;
        }
        return count * (LIST_ROW_H + LIST_GAP);
    }

    private void drawMainHeader(class_332 context, class_327 tr, int winX, int winY, int winW,
            int mouseX, int mouseY, String title, int textActive, int textInactive, int separator) {
        boolean backHover = hoverRect(mouseX, mouseY, winX + PAD + 2, winY + 8, 48, 14);
        context.method_51439(tr, class_2561.method_43470("< Back"), winX + PAD + 2, winY + 10,
                backHover ? textActive : textInactive, false);
        int tw = tr.method_27525(class_2561.method_43470(title));
        context.method_51439(tr, class_2561.method_43470(title), winX + (winW - tw) / 2, winY + 10, textActive, false);
        context.method_25294(winX + 8, winY + HEADER - 2, winX + winW - 8, winY + HEADER - 1, separator);
    }

    private void drawRow(class_332 context, class_327 tr, int panelX, int y,
            String label, boolean hover, int textColor) {
        if (hover) {
            context.method_25294(panelX + 6, y, panelX + WIDTH - 6, y + ROW, 0x22FFFFFF);
        }
        // When not hovered, the label uses a fixed grey instead of textColor.
        context.method_51439(tr, class_2561.method_43470(label), panelX + PAD + 2, y + 5,
                hover ? textColor : 0xFF8E8E93, false);
    }

    private void drawCheckboxRow(class_332 context, class_327 tr, int panelX, int y,
            String name, boolean on, boolean hovered, int active, int inactive) {
        if (hovered) {
            context.method_25294(panelX + 6, y, panelX + WIDTH - 6, y + ROW, 0x22FFFFFF);
        }

        int box = 8;
        int bx = panelX + PAD + 2;
        int by = y + (ROW - box) / 2;
        context.method_25294(bx, by, bx + box, by + box, on ? 0xFFF0A7B8 : 0xFF2C2C30);
        context.method_49601(bx, by, box, box, 0xFF2C2C30);

        if (on) {
            context.method_25294(bx + 2, by + 2, bx + box - 2, by + box - 2, 0xFFF0A7B8);
        }

        context.method_51439(tr, class_2561.method_43470(name), panelX + PAD + 15, y + 4,
                hovered ? active : inactive, false);
    }

    /**
     * Click hit-testing shares the hover rectangle, panelX + 6 to panelX + 194 across and ROW
     * tall, so what highlights is what can be clicked.
     */
    private static boolean hit(double mouseX, double mouseY, int panelX, int y) {
        return hover(mouseX, mouseY, panelX, y);
    }

    private static boolean hover(double mouseX, double mouseY, int panelX, int y) {
        return hoverRect(mouseX, mouseY, panelX + 6, y, WIDTH - 12, ROW);
    }

    private static boolean hoverRect(double mouseX, double mouseY, int x, int y, int w, int h) {
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    private static boolean isInBounds(double mouseX, double mouseY, int x, int y, int w, int h) {
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    /**
     * Creates the folders if needed, then opens the folder with explorer.exe when os.name contains
     * "win" and through Desktop otherwise. If neither applies, nothing happens, and any exception
     * is swallowed.
     */
    private static void openFolder(File folder) {
        try {
            CustomSkyResources.ensureFolderExists();
            if (!folder.exists()) {
                folder.mkdirs();
            }
            if (System.getProperty("os.name", "").toLowerCase(Locale.ROOT).contains("win")) {
                new ProcessBuilder("explorer.exe", folder.getAbsolutePath()).start();
            } else if (Desktop.isDesktopSupported()) {
                Desktop.getDesktop().open(folder);
            }
        } catch (Exception ignored) {
        }
    }
}
