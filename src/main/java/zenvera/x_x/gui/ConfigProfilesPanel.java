/*
 * Draws and handles input for ConfigProfilesModule: a name input with a save-as-new row, and, once
 * a profile is selected through selectProfile, rows to load, overwrite or delete it. The module's
 * profile calls return an error string or null; report turns that into the status line under the
 * rows and tells the caller whether to update the selection. computeHeight grows with the
 * selection and the status, and render and handleClick have to lay out the rows in the same order
 * for the hit tests to match.
 */
package zenvera.x_x.gui;

import zenvera.x_x.module.impl.ConfigProfilesModule;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.lwjgl.glfw.GLFW;

public final class ConfigProfilesPanel {
    public static final int WIDTH = 220;
    private static final int HEADER = 30;
    private static final int PAD = 8;
    private static final int ROW = 18;
    private static final int GAP = 4;
    private static final int MAX_INPUT = 48;
    private static final int SURFACE = 0xFF18181A;
    private static final int ERROR = 0xFFFF6B6B;
    private static final int SUCCESS = 0xFF6BFF6B;

    private boolean editingText;
    private String input = "";
    /**
     * Name of the profile the action rows work on; null hides them. Set by selectProfile and by a
     * successful save-as-new, and cleared after a successful delete.
     */
    private String selected;
    /**
     * Last result message; null hides the status row. Cleared on open and on each new selection.
     */
    private String status;
    private boolean statusError;

    void onOpen() {
        editingText = false;
        input = "";
        selected = null;
        status = null;
    }

    void onClose(ConfigProfilesModule module) {
        editingText = false;
        input = "";
    }

    boolean isEditingText() {
        return editingText;
    }

    boolean isSelected(String profile) {
        return profile != null && profile.equals(selected);
    }

    void selectProfile(String profile) {
        selected = profile;
        status = null;
    }

    int computeHeight(ConfigProfilesModule module) {
        // A selection adds a title and three action rows (72 pixels) in place of the one hint row.
        // For example, with a selection and a status the height is 30 + 36 + 4 + 72 + 18 + 8 =
        // 168.
        return HEADER + ROW * 2 + GAP + (selected != null ? ROW * 4 : ROW) + (status != null ? ROW : 0) + PAD;
    }

    void render(class_332 context, class_327 tr, ConfigProfilesModule module,
            int panelX, int panelY, int panelHeight, int mouseX, int mouseY,
            int textActive, int textInactive, int separator, int accent) {
        int y = panelY + HEADER;
        boolean inputHover = hover(mouseX, mouseY, panelX, y);
        context.method_25294(panelX + 6, y, panelX + WIDTH - 6, y + ROW, inputHover ? 0xFF28282C : SURFACE);
        if (editingText) {
            context.method_49601(panelX + 6, y, WIDTH - 12, ROW, accent);
        }
        String shown = editingText ? input + "_" : input.isEmpty() ? "New profile name..." : input;
        drawText(context, tr, panelX, y, ChatTogglePanel.fit(tr, shown, WIDTH - PAD * 2 - 4, true),
                editingText || inputHover ? textActive : textInactive);
        y += ROW;
        drawRow(context, tr, panelX, y, "Save as new profile", mouseX, mouseY, textActive, textInactive);
        y += ROW + GAP;

        if (selected == null) {
            drawText(context, tr, panelX, y, "Click a profile in the list", textInactive);
            y += ROW;
        } else {
            // Marks the selection as active when it equals the module's active profile name.
            String title = selected.equals(module.getActiveProfile()) ? selected + " (active)" : selected;
            drawText(context, tr, panelX, y, ChatTogglePanel.fit(tr, title, WIDTH - PAD * 2 - 4, false), accent);
            y += ROW;
            drawRow(context, tr, panelX, y, "Load", mouseX, mouseY, textActive, textInactive);
            y += ROW;
            drawRow(context, tr, panelX, y, "Save over", mouseX, mouseY, textActive, textInactive);
            y += ROW;
            drawRow(context, tr, panelX, y, "Delete", mouseX, mouseY, ERROR, textInactive);
            y += ROW;
        }
        if (status != null) {
            drawText(context, tr, panelX, y, ChatTogglePanel.fit(tr, status, WIDTH - PAD * 2 - 4, false),
                    statusError ? ERROR : SUCCESS);
        }
    }

    boolean handleClick(ConfigProfilesModule module, double mouseX, double mouseY, int button,
            int panelX, int panelY, int panelHeight) {
        // Clicks outside the panel end editing and return false. Inside the panel, non-primary
        // clicks are consumed.
        if (!hoverRect(mouseX, mouseY, panelX, panelY, WIDTH, panelHeight)) {
            editingText = false;
            return false;
        }
        if (button != 0) {
            return true;
        }

        int y = panelY + HEADER;
        if (hover(mouseX, mouseY, panelX, y)) {
            editingText = true;
            return true;
        }
        // Any primary click below the input row ends editing.
        editingText = false;
        y += ROW;
        if (hover(mouseX, mouseY, panelX, y)) {
            saveNew(module);
            return true;
        }
        // Without a selection only the hint row lies below, so the click is left unhandled.
        if (selected == null) {
            return false;
        }
        // Skips the gap and the title row: Load sits at panelY + 30 + 18 + 18 + 4 + 18 = panelY +
        // 88.
        y += ROW + GAP + ROW;
        if (hover(mouseX, mouseY, panelX, y)) {
            report(module.loadProfile(selected), "Loaded " + selected);
            return true;
        }
        y += ROW;
        if (hover(mouseX, mouseY, panelX, y)) {
            report(module.saveProfile(selected), "Saved " + selected);
            return true;
        }
        y += ROW;
        if (hover(mouseX, mouseY, panelX, y)) {
            // Copies the name first so the status message still has it after selected is cleared.
            String deleted = selected;
            if (report(module.deleteProfile(deleted), "Deleted " + deleted)) {
                selected = null;
            }
            return true;
        }
        return false;
    }

    boolean handleScroll(double mouseX, double mouseY, double amount, int panelX, int panelY, int panelHeight) {
        // The panel is as tall as its rows: nothing to scroll
        return false;
    }

    boolean handleKey(int keyCode, ConfigProfilesModule module) {
        if (!editingText) {
            return false;
        }
        // Enter ends editing and saves under the trimmed input. On an error the input is kept, so
        // the name can be corrected.
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            editingText = false;
            saveNew(module);
        } else if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            // Escape ends editing but, unlike ChatTogglePanel, keeps the typed text.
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
        // Input is capped at 48 chars; chars past that are consumed and dropped.
        if (input.length() < MAX_INPUT) {
            input = input + chr;
        }
        return true;
    }

    private void saveNew(ConfigProfilesModule module) {
        // Only when saveProfile returns null does the name become the selection and the input
        // clear. An error leaves both as they were.
        String name = input.trim();
        if (report(module.saveProfile(name), "Saved " + name)) {
            selected = name;
            input = "";
        }
    }

    /** Shows the error, or the success message when there is none; true on success. */
    private boolean report(String error, String success) {
        // statusError decides whether render shows the status in ERROR or in SUCCESS.
        statusError = error != null;
        status = statusError ? error : success;
        return !statusError;
    }

    /**
     * hoverColor is used only while the pointer is over the row, which lets Delete light up in
     * ERROR while the other rows use textActive.
     */
    private static void drawRow(class_332 context, class_327 tr, int panelX, int y, String label, int mouseX, int mouseY,
            int hoverColor, int textInactive) {
        boolean hover = hover(mouseX, mouseY, panelX, y);
        if (hover) {
            context.method_25294(panelX + 6, y, panelX + WIDTH - 6, y + ROW, 0x22FFFFFF);
        }
        drawText(context, tr, panelX, y, label, hover ? hoverColor : textInactive);
    }

    private static void drawText(class_332 context, class_327 tr, int panelX, int y, String text, int color) {
        context.method_51439(tr, class_2561.method_43470(text), panelX + PAD + 2, y + 5, color, false);
    }

    /**
     * The same inset area as the drawn highlight: panelX + 6 to panelX + 214.
     */
    private static boolean hover(double mouseX, double mouseY, int panelX, int y) {
        return hoverRect(mouseX, mouseY, panelX + 6, y, WIDTH - 12, ROW);
    }

    private static boolean hoverRect(double mouseX, double mouseY, int x, int y, int w, int h) {
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }
}
