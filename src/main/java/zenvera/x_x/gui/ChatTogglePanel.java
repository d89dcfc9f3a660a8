/*
 * Draws and handles input for ChatToggleModule: a key row, a text input for adding exception
 * strings and a scrollable list of exceptions with a remove mark on each. A click on the key row
 * binds nothing here; it stores the module's KeybindSetting in requestedKeybind for the caller to
 * take through consumeRequestedKeybind. Typed text builds up in input and reaches the module only
 * when Enter adds it. render recomputes maxScrollY and clamps scrollY every frame, and
 * handleScroll and handleClick rely on those values.
 */
package zenvera.x_x.gui;

import zenvera.x_x.module.impl.ChatToggleModule;
import zenvera.x_x.module.setting.KeybindSetting;
import zenvera.x_x.util.KeyHelper;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.lwjgl.glfw.GLFW;

public final class ChatTogglePanel {
    public static final int WIDTH = 200;
    private static final int HEADER = 30;
    private static final int PAD = 8;
    private static final int ROW = 18;
    private static final int GAP = 4;
    private static final int MAX_LIST_ROWS = 6;
    private static final int MAX_INPUT = 48;
    private static final int REMOVE_W = 14;
    private static final int SURFACE = 0xFF18181A;

    /**
     * Pixel offset into the exception list, kept between 0 and maxScrollY by render and
     * handleScroll.
     */
    private int scrollY;
    /**
     * Written only by render, so it reflects the list as of the last frame drawn.
     */
    private int maxScrollY;
    private boolean editingText;
    private String input = "";
    private KeybindSetting requestedKeybind;

    void onOpen() {
        scrollY = 0;
        editingText = false;
        input = "";
        requestedKeybind = null;
    }

    /**
     * Throws away any half-typed exception. The scroll position and a pending keybind request stay
     * as they are.
     */
    void onClose(ChatToggleModule module) {
        editingText = false;
        input = "";
    }

    boolean isEditingText() {
        return editingText;
    }

    /** The key setting a click on the key row asked ClickGuiScreen to bind, once; null when none is pending. */
    KeybindSetting consumeRequestedKeybind() {
        KeybindSetting requested = requestedKeybind;
        requestedKeybind = null;
        return requested;
    }

    /**
     * The list area takes between 1 and 6 rows, so with no exceptions the height is 30 + 36 + 4 +
     * 18 + 8 = 96, and with ten exceptions it is 30 + 36 + 4 + 108 + 8 = 186.
     */
    int computeHeight(ChatToggleModule module) {
        return HEADER + ROW * 2 + GAP + listRows(module) * ROW + PAD;
    }

    void render(class_332 context, class_327 tr, ChatToggleModule module,
            int panelX, int panelY, int panelHeight, int mouseX, int mouseY,
            int textActive, int textInactive, int separator, int accent) {
        int y = panelY + HEADER;
        boolean keyHover = hover(mouseX, mouseY, panelX, y);
        drawRow(context, tr, panelX, y, "Key: " + KeyHelper.getKeyName(module.getKey()), keyHover, textActive, textInactive);
        y += ROW;

        boolean inputHover = hover(mouseX, mouseY, panelX, y);
        context.method_25294(panelX + 6, y, panelX + WIDTH - 6, y + ROW, inputHover ? 0xFF28282C : SURFACE);
        if (editingText) {
            context.method_49601(panelX + 6, y, WIDTH - 12, ROW, accent);
        }
        // The placeholder shows only when not editing and the input is empty. While editing, a
        // trailing underscore marks the end and fit keeps that end visible.
        String shown = editingText ? input + "_" : input.isEmpty() ? "Add exception..." : input;
        context.method_51439(tr, class_2561.method_43470(fit(tr, shown, WIDTH - PAD * 2 - 4, true)), panelX + PAD + 2, y + 5,
                editingText || inputHover ? textActive : textInactive, false);
        y += ROW + GAP;

        List<String> exceptions = module.getExceptions();
        // An empty list also resets scrolling, so handleScroll has nothing to move.
        if (exceptions.isEmpty()) {
            context.method_51439(tr, class_2561.method_43470("No exceptions: chat is hidden"), panelX + PAD + 2, y + 5,
                    textInactive, false);
            maxScrollY = 0;
            scrollY = 0;
            return;
        }

        int listH = listRows(module) * ROW;
        // With 10 exceptions and 6 visible rows, maxScrollY is 10 * 18 - 108 = 72.
        maxScrollY = Math.max(0, exceptions.size() * ROW - listH);
        scrollY = Math.max(0, Math.min(scrollY, maxScrollY));
        context.method_44379(panelX, y, panelX + WIDTH, y + listH);
        int rowY = y - scrollY;
        for (String exception : exceptions) {
            // Only rows that overlap the visible band are drawn, and rows cut by its edges are
            // still drawn.
            if (rowY + ROW > y && rowY < y + listH) {
                // Hover also requires the pointer to be inside the band, so a row scrolled out of
                // view under the mouse is not highlighted.
                boolean rowHover = mouseY >= y && mouseY < y + listH && hover(mouseX, mouseY, panelX, rowY);
                drawRow(context, tr, panelX, rowY, fit(tr, exception, WIDTH - PAD * 2 - REMOVE_W - 4, false),
                        rowHover, textActive, textInactive);
                context.method_51439(tr, class_2561.method_43470("x"), panelX + WIDTH - PAD - REMOVE_W + 4, rowY + 5,
                        rowHover && mouseX >= panelX + WIDTH - PAD - REMOVE_W ? 0xFFFF6B6B : textInactive, false);
            }
            rowY += ROW;
        }
        context.method_44380();
    }

    boolean handleClick(ChatToggleModule module, double mouseX, double mouseY, int button,
            int panelX, int panelY, int panelHeight) {
        // Clicks outside the panel end text editing and return false. Inside the panel, a
        // non-primary click is consumed and editing stays as it was.
        if (!hoverRect(mouseX, mouseY, panelX, panelY, WIDTH, panelHeight)) {
            editingText = false;
            return false;
        }
        if (button != 0) {
            return true;
        }

        int y = panelY + HEADER;
        if (hover(mouseX, mouseY, panelX, y)) {
            editingText = false;
            // The key row hands the KeybindSetting over for the caller to bind instead of changing
            // it here.
            requestedKeybind = module.getKeybind();
            return true;
        }
        y += ROW;

        if (hover(mouseX, mouseY, panelX, y)) {
            editingText = true;
            return true;
        }
        // Any primary click inside the panel below the input row ends editing, even on empty
        // space.
        editingText = false;
        y += ROW + GAP;

        int listH = listRows(module) * ROW;
        List<String> exceptions = module.getExceptions();
        // Only the remove column, from WIDTH - PAD - 14 to WIDTH - 6 past panelX, removes an
        // entry; a click on the text of an exception does nothing.
        if (mouseY >= y && mouseY < y + listH && mouseX >= panelX + WIDTH - PAD - REMOVE_W && mouseX < panelX + WIDTH - 6) {
            // Maps the pointer to a list index through scrollY: with scrollY at 36, a click 20
            // pixels into the band picks (20 + 36) / 18 = 3.
            int index = (int) ((mouseY - y + scrollY) / ROW);
            // Guards the empty space below a short list, such as the single reserved row when the
            // list is empty, where the index reaches the list size.
            if (index < exceptions.size()) {
                module.removeException(index);
                return true;
            }
        }
        return false;
    }

    boolean handleScroll(double mouseX, double mouseY, double amount, int panelX, int panelY, int panelHeight) {
        if (maxScrollY <= 0 || !hoverRect(mouseX, mouseY, panelX, panelY, WIDTH, panelHeight)) {
            return false;
        }
        // Each unit of amount moves 14 pixels, a positive amount moves toward the top, and the
        // result is clamped to 0..maxScrollY.
        scrollY = Math.max(0, Math.min(scrollY - (int) (amount * 14), maxScrollY));
        return true;
    }

    boolean handleKey(int keyCode, ChatToggleModule module) {
        if (!editingText) {
            return false;
        }
        // Enter passes the trimmed input to addException whether or not it is empty, then clears
        // the field and ends editing.
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            module.addException(input.trim());
            input = "";
            editingText = false;
        } else if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            input = "";
            editingText = false;
        } else if (keyCode == GLFW.GLFW_KEY_BACKSPACE && !input.isEmpty()) {
            input = input.substring(0, input.length() - 1);
        }
        return true;
    }

    boolean handleChar(char chr) {
        if (!editingText || chr < 32 || chr == 127) {
            return false;
        }
        // Chars past 48 are dropped but still consumed.
        if (input.length() < MAX_INPUT) {
            input = input + chr;
        }
        return true;
    }

    /**
     * Clamped to 1..6, so an empty list still reserves one row for the "No exceptions" line and
     * longer lists scroll.
     */
    private static int listRows(ChatToggleModule module) {
        return Math.max(1, Math.min(MAX_LIST_ROWS, module.getExceptions().size()));
    }

    /** The text cut to the width, keeping its end (while typing) or its start. */
    static String fit(class_327 tr, String text, int width, boolean keepEnd) {
        String s = text;
        // Stops at one char, so a single char wider than the width is returned as it is.
        while (s.length() > 1 && tr.method_1727(s) > width) {
            s = keepEnd ? s.substring(1) : s.substring(0, s.length() - 1);
        }
        return s;
    }

    private static void drawRow(class_332 context, class_327 tr, int panelX, int y, String label, boolean hover,
            int textActive, int textInactive) {
        if (hover) {
            context.method_25294(panelX + 6, y, panelX + WIDTH - 6, y + ROW, 0x22FFFFFF);
        }
        context.method_51439(tr, class_2561.method_43470(label), panelX + PAD + 2, y + 5, hover ? textActive : textInactive, false);
    }

    /**
     * The row hit area spans panelX + 6 to panelX + 194 on this 200-pixel panel.
     */
    private static boolean hover(double mouseX, double mouseY, int panelX, int y) {
        return hoverRect(mouseX, mouseY, panelX + 6, y, WIDTH - 12, ROW);
    }

    private static boolean hoverRect(double mouseX, double mouseY, int x, int y, int w, int h) {
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }
}
