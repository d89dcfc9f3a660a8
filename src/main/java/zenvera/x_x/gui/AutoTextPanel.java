/*
 * Draws and handles input for a fixed four-row editor of AutoTextModule: a kill toggle, the kill
 * message field, a death toggle and the death message field, each ROW pixels tall below a HEADER
 * offset. render and handleClick walk the same rows in the same order, so what is clicked matches
 * what is drawn. The editing field decides which message handleKey and handleChar change through
 * current and set, and every change to the module is followed by ConfigManager.markDirty. A click
 * inside the panel first ends editing, so only a click on a message row leaves a field active.
 */
package zenvera.x_x.gui;

import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.module.impl.AutoTextModule;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.lwjgl.glfw.GLFW;

public final class AutoTextPanel {
    public static final int WIDTH = 220;
    private static final int HEADER = 30;
    private static final int PAD = 8;
    private static final int ROW = 18;
    private static final int ROWS = 4;
    private static final int SURFACE = 0xFF18181A;

    private enum Field {
        NONE,
        KILL,
        DEATH
    }

    /**
     * Which message receives typed input; NONE means keys and chars are not consumed and pass back
     * to the caller.
     */
    private Field editing = Field.NONE;

    void onOpen() {
        editing = Field.NONE;
    }

    void onClose(AutoTextModule module) {
        editing = Field.NONE;
    }

    boolean isEditingText() {
        return editing != Field.NONE;
    }

    /**
     * The height does not depend on the module: 30 + 18 * 4 + 8 = 110 pixels.
     */
    int computeHeight(AutoTextModule module) {
        return HEADER + ROW * ROWS + PAD;
    }

    void render(class_332 context, class_327 tr, AutoTextModule module,
            int panelX, int panelY, int panelHeight, int mouseX, int mouseY,
            int textActive, int textInactive, int separator, int accent) {
        int y = panelY + HEADER;
        drawCheckboxRow(context, tr, panelX, y, "On kill", module.isOnKillEnabled(),
                hover(mouseX, mouseY, panelX, y), textActive, textInactive);
        y += ROW;
        drawField(context, tr, panelX, y, module.getKillMessage(), editing == Field.KILL,
                hover(mouseX, mouseY, panelX, y), textActive, textInactive, separator);
        y += ROW;
        drawCheckboxRow(context, tr, panelX, y, "On death", module.isOnDeathEnabled(),
                hover(mouseX, mouseY, panelX, y), textActive, textInactive);
        y += ROW;
        drawField(context, tr, panelX, y, module.getDeathMessage(), editing == Field.DEATH,
                hover(mouseX, mouseY, panelX, y), textActive, textInactive, separator);
    }

    /**
     * Returns true when the click is consumed. A click outside the panel returns false and leaves
     * editing as it was, while any click inside clears editing before a row is tested.
     */
    boolean handleClick(AutoTextModule module, double mouseX, double mouseY, int button,
            int panelX, int panelY, int panelHeight) {
        if (!hoverRect(mouseX, mouseY, panelX, panelY, WIDTH, panelHeight)) {
            return false;
        }
        editing = Field.NONE;
        // Buttons other than the primary one are swallowed without toggling anything, but they
        // have already ended editing above.
        if (button != 0) {
            return true;
        }

        // Row tops are panelY + 30, 48, 66 and 84, so a click at panelY + 50 falls in the kill
        // message row and starts editing it.
        int y = panelY + HEADER;
        if (hover(mouseX, mouseY, panelX, y)) {
            module.setOnKillEnabled(!module.isOnKillEnabled());
            ConfigManager.markDirty();
            return true;
        }
        y += ROW;
        if (hover(mouseX, mouseY, panelX, y)) {
            editing = Field.KILL;
            return true;
        }
        y += ROW;
        if (hover(mouseX, mouseY, panelX, y)) {
            module.setOnDeathEnabled(!module.isOnDeathEnabled());
            ConfigManager.markDirty();
            return true;
        }
        y += ROW;
        if (hover(mouseX, mouseY, panelX, y)) {
            editing = Field.DEATH;
            return true;
        }
        // Outside the rows: false lets the screen drag the panel.
        return false;
    }

    boolean handleScroll(double mouseX, double mouseY, double amount, int panelX, int panelY, int panelHeight) {
        return false;
    }

    /**
     * Acts only while a field is being edited, and then returns true for every key so the
     * keystroke is consumed even when nothing changes.
     */
    boolean handleKey(int keyCode, AutoTextModule module) {
        if (editing == Field.NONE) {
            return false;
        }
        if (keyCode == GLFW.GLFW_KEY_ESCAPE
                || keyCode == GLFW.GLFW_KEY_ENTER
                || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            editing = Field.NONE;
            return true;
        }
        // Backspace drops the last char of the active message; on an empty message it changes
        // nothing but still consumes the key.
        if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            String text = current(module);
            if (!text.isEmpty()) {
                set(module, text.substring(0, text.length() - 1));
            }
        }
        return true;
    }

    /**
     * The module comes from AutoTextModule.get rather than a parameter, so when that yields null
     * this returns false even while a field is in the editing state.
     */
    boolean handleChar(char chr) {
        AutoTextModule module = AutoTextModule.get();
        if (editing == Field.NONE || module == null) {
            return false;
        }
        // Accepts chars from space upward except 127, and returns false for control chars. A char
        // that would pass MAX_LENGTH is dropped yet still reported as handled.
        if (chr >= 32 && chr != 127) {
            String text = current(module);
            if (text.length() < AutoTextModule.MAX_LENGTH) {
                set(module, text + chr);
            }
            return true;
        }
        return false;
    }

    /**
     * Any state other than KILL reads the death message, so callers must check that editing is not
     * NONE first, as handleKey and handleChar do.
     */
    private String current(AutoTextModule module) {
        return editing == Field.KILL ? module.getKillMessage() : module.getDeathMessage();
    }

    /**
     * As in current, the else branch writes the death message, so this must only run while a field
     * is active.
     */
    private void set(AutoTextModule module, String text) {
        if (editing == Field.KILL) {
            module.setKillMessage(text);
        } else {
            module.setDeathMessage(text);
        }
        ConfigManager.markDirty();
    }

    private void drawField(class_332 context, class_327 tr, int panelX, int y, String text, boolean active,
            boolean hovered, int textActive, int textInactive, int separator) {
        // The field spans from PAD + 2 to WIDTH - PAD - 2, that is 10 to 210 pixels across the
        // 220-pixel panel, inset one pixel at the top and bottom.
        int x1 = panelX + PAD + 2;
        int x2 = panelX + WIDTH - PAD - 2;
        context.method_25294(x1, y + 1, x2, y + ROW - 1, SURFACE);
        context.method_49601(x1, y + 1, x2 - x1, ROW - 2, active ? 0xFFF0A7B8 : separator);

        // Show the end of a message too long for the field.
        String shown = text + (active ? "_" : "");
        // Drops leading chars until tr.method_1727 reports no more than x2 - x1 - 8, which is 192
        // for this panel, keeping at least one char so the loop always ends.
        while (shown.length() > 1 && tr.method_1727(shown) > x2 - x1 - 8) {
            shown = shown.substring(1);
        }
        context.method_51439(tr, class_2561.method_43470(shown), x1 + 4, y + 5,
                active || hovered ? textActive : textInactive, false);
    }

    private void drawCheckboxRow(class_332 context, class_327 tr, int panelX, int y,
            String name, boolean on, boolean hovered, int active, int inactive) {
        if (hovered) {
            context.method_25294(panelX + 6, y, panelX + WIDTH - 6, y + ROW, 0x22FFFFFF);
        }

        int box = 8;
        int bx = panelX + PAD + 2;
        // Places the 8-pixel box (18 - 8) / 2 = 5 pixels below the row top.
        int by = y + (ROW - box) / 2;
        context.method_25294(bx, by, bx + box, by + box, on ? 0xFFF0A7B8 : 0xFF2C2C30);
        context.method_49601(bx, by, box, box, 0xFF2C2C30);

        context.method_51439(tr, class_2561.method_43470(name), panelX + PAD + 15, y + 4,
                hovered ? active : inactive, false);
    }

    /**
     * The row hit area is inset 6 pixels on each side, from panelX + 6 to panelX + 214, over the
     * full 18-pixel height.
     */
    private static boolean hover(double mouseX, double mouseY, int panelX, int y) {
        return hoverRect(mouseX, mouseY, panelX + 6, y, WIDTH - 12, ROW);
    }

    /**
     * Half-open test: the left and top edges count as inside and the right and bottom edges do
     * not, so two adjacent rows never both match.
     */
    private static boolean hoverRect(double mouseX, double mouseY, int x, int y, int w, int h) {
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }
}
