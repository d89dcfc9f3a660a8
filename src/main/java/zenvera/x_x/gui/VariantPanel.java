/*
 * Subclasses supply the entry ids, a label function, an optional preview and the labels of the
 * side-panel rows. Clicks on those rows go to clickRow. A subclass calls openPicker to fill the
 * main window with the ids list, which refresh narrows by the search query. Clicking a list entry
 * closes the picker and then passes the id to pick. renderMainWindow works out maxScrollY, and
 * handleMainWindowScroll keeps scrollY within it, so the list cannot scroll until it has been
 * drawn at least once.
 */
package zenvera.x_x.gui;

import zenvera.x_x.module.Module;

import java.awt.Desktop;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.lwjgl.glfw.GLFW;

/**
 * What the skin, cape and icon panels share: their side-panel rows and the searchable full-window picker
 * that takes over the main window.
 */
abstract class VariantPanel<M extends Module> {
    static final int WIDTH = 200;
    static final int HEADER = 30;
    static final int PAD = 8;
    static final int ROW = 18;
    private static final int SURFACE = 0xFF18181A;
    static final int SURFACE_ELEVATED = 0xFF28282C;
    private static final int SEARCH_H = 18;
    /**
     * The list starts 68 pixels (30 + 18 + 20) below the window top, just under the search box,
     * which sits at HEADER + 16.
     */
    private static final int TOP = HEADER + SEARCH_H + 20;
    private static final int GAP = 4;

    /**
     * Draws the thumbnail for one id inside a row. rowH is the height left after a 2-pixel inset
     * top and bottom; previewW is the horizontal space reserved beside the label.
     */
    interface Preview {
        void draw(class_332 context, String id, int x, int y, int rowH, int outline);
    }

    private final String title;
    private final String searchHint;
    private final int rowH;
    private final int previewW;
    private final Supplier<List<String>> ids;
    private final Function<String, String> label;
    private final Preview preview;
    /**
     * Vertical offset of the first side-panel row from the panel top; render and handleClick both
     * measure row positions from it.
     */
    private final int rowsTop;
    private final String[] rows;

    private boolean open;
    private int scrollY;
    private int maxScrollY;
    private String searchQuery = "";
    private boolean editingSearch;
    /**
     * The ids that match the current query; refresh rebuilds it, and it stays empty until
     * openPicker first runs.
     */
    private List<String> filtered = List.of();

    VariantPanel(String title, String searchHint, int rowH, int previewW, Supplier<List<String>> ids,
            Function<String, String> label, Preview preview, int rowsTop, String... rows) {
        this.title = title;
        this.searchHint = searchHint;
        this.rowH = rowH;
        this.previewW = previewW;
        this.ids = ids;
        this.label = label;
        this.preview = preview;
        this.rowsTop = rowsTop;
        this.rows = rows;
    }

    abstract String selectedId(M module);

    /** A row of the picker was clicked. */
    abstract void pick(M module, String id);

    /** A side-panel row (index into the row labels) was clicked. */
    abstract void clickRow(M module, int row);

    abstract void ensureFolders();

    abstract void render(class_332 context, class_327 tr, M module, int panelX, int panelY, int panelHeight,
            int mouseX, int mouseY, int textActive, int textInactive, int separator, int accent);

    /**
     * The picker is closed first, so the panel never reopens still showing the picker; then
     * subclasses can create their folders.
     */
    void onOpen() {
        closePicker();
        ensureFolders();
    }

    void onClose(M module) {
        closePicker();
    }

    boolean isOccupyingMainWindow() {
        return open;
    }

    boolean isEditingSearch() {
        return editingSearch;
    }

    int computeHeight(M module) {
        // While the picker is open the side panel shrinks to a fixed 38 pixels. Otherwise the
        // height is, for example, with rowsTop 30 and 3 rows: 30 + 54 + 8 = 92.
        return open ? 38 : rowsTop + ROW * rows.length + PAD;
    }

    void closePicker() {
        open = false;
        editingSearch = false;
    }

    /**
     * Clears the query and reloads ids through refresh, so the list reflects the supplier's
     * current contents each time the picker opens.
     */
    void openPicker() {
        open = true;
        searchQuery = "";
        editingSearch = false;
        refresh();
    }

    /**
     * Any click inside the panel is consumed. The row index comes from the offset below rowsTop: a
     * click 40 pixels down gives 40 / 18 = 2, the third row.
     */
    boolean handleClick(M module, double mouseX, double mouseY, int button, int panelX, int panelY, int panelHeight) {
        if (!hoverRect(mouseX, mouseY, panelX, panelY, WIDTH, panelHeight)) {
            return false;
        }
        if (button == 0 && hoverRect(mouseX, mouseY, panelX + 6, panelY + rowsTop, WIDTH - 12, rows.length * ROW)) {
            clickRow(module, (int) ((mouseY - panelY - rowsTop) / ROW));
        }
        return true;
    }

    boolean handleScroll(double mouseX, double mouseY, double amount, int panelX, int panelY, int panelHeight) {
        return false;
    }

    void renderMainWindow(class_332 context, class_327 tr, M module, int winX, int winY, int winW, int winH,
            int mouseX, int mouseY, int textActive, int textInactive, int separator, int accent) {
        boolean backHover = hoverRect(mouseX, mouseY, winX + PAD + 2, winY + 8, 48, 14);
        context.method_51439(tr, class_2561.method_43470("< Back"), winX + PAD + 2, winY + 10,
                backHover ? textActive : textInactive, false);
        int tw = tr.method_27525(class_2561.method_43470(title));
        context.method_51439(tr, class_2561.method_43470(title), winX + (winW - tw) / 2, winY + 10, textActive, false);
        context.method_25294(winX + 8, winY + HEADER - 2, winX + winW - 8, winY + HEADER - 1, separator);

        int listX = winX + PAD + 2;
        int listW = winW - (PAD + 2) * 2;
        boolean searchHover = hoverRect(mouseX, mouseY, listX, winY + HEADER + 16, listW, SEARCH_H);
        if (searchHover || editingSearch) {
            context.method_25294(listX, winY + HEADER + 16, listX + listW, winY + HEADER + 16 + SEARCH_H, 0x22FFFFFF);
        }
        // The hint shows only when the query is empty and the box is not being edited; otherwise
        // the query shows, with an underscore caret while editing.
        String shown = searchQuery.isEmpty() && !editingSearch ? searchHint : searchQuery + (editingSearch ? "_" : "");
        context.method_51439(tr, class_2561.method_43470(shown), winX + PAD + 6, winY + HEADER + 20,
                editingSearch || searchHover ? textActive : textInactive, false);

        int listY = winY + TOP;
        int listBottom = winY + winH - PAD;
        // An empty result resets the scroll and returns before the list clipping is opened, so no
        // closing call is needed on this path.
        if (filtered.isEmpty()) {
            context.method_51439(tr, class_2561.method_43470("Nothing found"), listX + 4, listY + 8, textInactive, false);
            maxScrollY = 0;
            scrollY = 0;
            return;
        }
        // Scroll range is the total list height minus the visible height. For example, 10 entries
        // with rowH 24 take 280 pixels; with winH 200 the visible part is 200 - 8 - 68 = 124, so
        // maxScrollY is 156.
        maxScrollY = Math.max(0, filtered.size() * (rowH + GAP) - (listBottom - listY));
        // Clamped again here because the list may have become shorter since the last scroll.
        scrollY = Math.max(0, Math.min(scrollY, maxScrollY));

        String selectedId = selectedId(module);
        // This call and the one after the loop bracket the drawing of the list with the list's own
        // rectangle, so partly visible rows are drawn only inside it.
        context.method_44379(listX, listY, listX + listW, listBottom);
        int y = listY - scrollY;
        for (String id : filtered) {
            // Rows wholly above or below the visible area are skipped, but y still advances for
            // every entry.
            if (y + rowH >= listY && y <= listBottom) {
                boolean selected = id.equals(selectedId);
                context.method_25294(listX, y, listX + listW, y + rowH, selected ? 0x44F0A7B8
                        : hoverRect(mouseX, mouseY, listX, y, listW, rowH) ? SURFACE_ELEVATED : SURFACE);
                context.method_25294(listX, y + rowH - 1, listX + listW, y + rowH, separator);
                int textX = listX + 8;
                if (preview != null) {
                    preview.draw(context, id, listX + 4, y + 2, rowH - 4, separator);
                    // With a preview, the label moves right past the preview width plus an 8-pixel
                    // gap.
                    textX = listX + 4 + previewW + 8;
                }
                context.method_51439(tr, class_2561.method_43470(label.apply(id)), textX, y + (rowH - 8) / 2,
                        selected ? accent : textActive, false);
            }
            y += rowH + GAP;
        }
        context.method_44380();
    }

    /**
     * Any click inside the window is consumed, and only left clicks act. They are tested in order:
     * back button, search box, then the list area.
     */
    boolean handleMainWindowClick(M module, double mouseX, double mouseY, int button,
            int winX, int winY, int winW, int winH) {
        if (!hoverRect(mouseX, mouseY, winX, winY, winW, winH)) {
            return false;
        }
        if (button != 0) {
            return true;
        }
        int listX = winX + PAD + 2;
        int listW = winW - (PAD + 2) * 2;
        if (hoverRect(mouseX, mouseY, listX, winY + 8, 48, 14)) {
            closePicker();
        } else if (hoverRect(mouseX, mouseY, listX, winY + HEADER + 16, listW, SEARCH_H)) {
            editingSearch = true;
        } else if (mouseY >= winY + TOP && mouseY < winY + winH - PAD) {
            // Row positions are recomputed with the same geometry and scroll offset as
            // renderMainWindow, so both must change together. Clicks in the gaps between rows
            // select nothing.
            int y = winY + TOP - scrollY;
            for (String id : filtered) {
                if (hoverRect(mouseX, mouseY, listX, y, listW, rowH)) {
                    // The picker is closed before pick runs, so pick sees the panel in its
                    // side-panel state.
                    closePicker();
                    pick(module, id);
                    break;
                }
                y += rowH + GAP;
            }
        }
        return true;
    }

    boolean handleMainWindowScroll(double mouseX, double mouseY, double amount,
            int winX, int winY, int winW, int winH) {
        if (!open || !hoverRect(mouseX, mouseY, winX, winY, winW, winH)) {
            return false;
        }
        int old = scrollY;
        // One scroll unit moves 14 pixels, and a positive amount moves the list up. The result is
        // true only when the position changed, so the scroll event is not consumed once the list
        // is at either end.
        scrollY = Math.max(0, Math.min(scrollY - (int) (amount * 14), maxScrollY));
        return scrollY != old;
    }

    /**
     * While the search box is being edited, every key is consumed. Escape or Enter stop editing,
     * and Backspace removes the last character and filters again.
     */
    boolean handleKey(int keyCode, M module) {
        if (!editingSearch) {
            return false;
        }
        if (keyCode == GLFW.GLFW_KEY_ESCAPE || keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            editingSearch = false;
        } else if (keyCode == GLFW.GLFW_KEY_BACKSPACE && !searchQuery.isEmpty()) {
            searchQuery = searchQuery.substring(0, searchQuery.length() - 1);
            refresh();
        }
        return true;
    }

    boolean handleChar(char chr) {
        if (!editingSearch || chr < 32 || chr == 127) {
            return false;
        }
        // The query is capped at 48 characters; further characters are still consumed but ignored.
        if (searchQuery.length() < 48) {
            searchQuery = searchQuery + chr;
            refresh();
        }
        return true;
    }

    /**
     * Matching ignores case and surrounding spaces in the query. An id stays if the query is a
     * substring of either the id or its label. The scroll position resets to the top.
     */
    private void refresh() {
        String q = searchQuery.trim().toLowerCase(Locale.ROOT);
        List<String> next = new ArrayList<>(ids.get());
        if (!q.isEmpty()) {
            next.removeIf(id -> !id.toLowerCase(Locale.ROOT).contains(q)
                    && !label.apply(id).toLowerCase(Locale.ROOT).contains(q));
        }
        filtered = next;
        scrollY = 0;
    }

    static void drawCentred(class_332 context, class_327 tr, int panelX, int y, String text, int color) {
        int w = tr.method_27525(class_2561.method_43470(text));
        // When the text is wider than the panel, the left edge is held at PAD instead of going
        // negative.
        context.method_51439(tr, class_2561.method_43470(text), panelX + Math.max(PAD, (WIDTH - w) / 2), y, color, false);
    }

    void drawRows(class_332 context, class_327 tr, int panelX, int panelY, int mouseX, int mouseY,
            int textActive, int textInactive) {
        for (int i = 0; i < rows.length; i++) {
            int y = panelY + rowsTop + i * ROW;
            boolean hover = hoverRect(mouseX, mouseY, panelX + 6, y, WIDTH - 12, ROW);
            if (hover) {
                context.method_25294(panelX + 6, y, panelX + WIDTH - 6, y + ROW, 0x22FFFFFF);
            }
            context.method_51439(tr, class_2561.method_43470(rows[i]), panelX + PAD + 2, y + 5,
                    hover ? textActive : textInactive, false);
        }
    }

    static boolean hoverRect(double mouseX, double mouseY, int x, int y, int w, int h) {
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    /**
     * Creates the folder if needed, then opens it with explorer.exe when the OS name contains
     * "win", or through Desktop elsewhere when supported. Any failure is silently ignored.
     */
    static void openFolder(File folder) {
        try {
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
