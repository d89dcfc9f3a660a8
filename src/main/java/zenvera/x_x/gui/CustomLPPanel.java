/*
 * Edits the two prefix strings of a CustomLPModule in a side panel. render lays out one labelled
 * field per LABELS entry, a left click on a field selects it for editing, and key and character
 * events then change that field's value on the module. The only state is editingField, which every
 * input handler checks; onOpen, onClose and any click that does not land on a field reset it to
 * -1. Each accepted character or backspace is written through setValue at once, so Escape or Enter
 * only stop editing and undo nothing.
 */
package zenvera.x_x.gui;

import zenvera.x_x.module.impl.CustomLPModule;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.lwjgl.glfw.GLFW;

public final class CustomLPPanel {
    public static final int WIDTH = 330;
    private static final int HEADER = 30;
    private static final int PAD = 8;
    private static final int ROW = 18;
    private static final int GAP = 4;
    private static final int LABEL_W = 90;
    /**
     * Fields start after the label column: FIELD_X = 8 + 90 = 98, and FIELD_W = 330 - 98 - 8 = 224
     * leaves the same padding on the right.
     */
    private static final int FIELD_X = PAD + LABEL_W;
    private static final int FIELD_W = WIDTH - FIELD_X - PAD;
    private static final String[] LABELS = {"Server prefix", "Shown prefix"};

    /**
     * -1 means no field is being edited; 0 is the server prefix and 1 is the shown prefix,
     * matching the LABELS order and the mapping in value and setValue.
     */
    private int editingField = -1;

    void onOpen() {
        editingField = -1;
    }

    void onClose(CustomLPModule module) {
        editingField = -1;
    }

    boolean isEditingText() {
        return editingField >= 0;
    }

    /**
     * The height does not depend on the module: 30 + 2 * (18 + 4) + 8 = 82.
     */
    int computeHeight(CustomLPModule module) {
        return HEADER + LABELS.length * (ROW + GAP) + PAD;
    }

    void render(class_332 context, class_327 tr, CustomLPModule module,
            int panelX, int panelY, int panelHeight, int mouseX, int mouseY,
            int textActive, int textInactive, int separator, int accent) {
        for (int i = 0; i < LABELS.length; i++) {
            int y = fieldY(panelY, i);
            boolean hover = hoverField(mouseX, mouseY, panelX, y);
            boolean editing = editingField == i;
            context.method_51439(tr, class_2561.method_43470(LABELS[i]), panelX + PAD + 2, y + 5, textInactive, false);
            context.method_25294(panelX + FIELD_X, y, panelX + FIELD_X + FIELD_W, y + ROW, hover ? 0xFF28282C : 0xFF18181A);
            context.method_49601(panelX + FIELD_X, y, FIELD_W, ROW, editing ? accent : separator);
            String value = value(module, i);
            // The field being edited shows its text with a trailing underscore as a caret; an idle
            // empty field shows "..." as a placeholder.
            String shown = editing ? value + "_" : value.isEmpty() ? "..." : value;
            // The width passed to fit is 8 less than the field because the text starts 4 pixels in
            // from the field's left edge.
            context.method_51439(tr, class_2561.method_43470(ChatTogglePanel.fit(tr, shown, FIELD_W - 8, true)),
                    panelX + FIELD_X + 4, y + 5, editing || hover ? textActive : textInactive, false);
        }
    }

    /**
     * Editing ends on every click except a left click on a field. The result is true for a left
     * click on a field and for a non-left click inside the panel. A left click inside the panel
     * that misses every field returns false.
     */
    boolean handleClick(CustomLPModule module, double mouseX, double mouseY, int button,
            int panelX, int panelY, int panelHeight) {
        boolean inside = mouseX >= panelX && mouseX < panelX + WIDTH && mouseY >= panelY && mouseY < panelY + panelHeight;
        if (inside && button == 0) {
            for (int i = 0; i < LABELS.length; i++) {
                if (hoverField(mouseX, mouseY, panelX, fieldY(panelY, i))) {
                    editingField = i;
                    return true;
                }
            }
        }
        editingField = -1;
        return inside && button != 0;
    }

    /**
     * While a field is being edited, every key is reported as handled. Printable text arrives
     * through handleChar instead, so keys other than Escape, Enter and Backspace change nothing
     * here.
     */
    boolean handleKey(int keyCode, CustomLPModule module) {
        if (editingField < 0) {
            return false;
        }
        if (keyCode == GLFW.GLFW_KEY_ESCAPE || keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            editingField = -1;
        } else if (keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            String value = value(module, editingField);
            if (!value.isEmpty()) {
                setValue(module, editingField, value.substring(0, value.length() - 1));
            }
        }
        return true;
    }

    boolean handleChar(char chr, CustomLPModule module) {
        // Control characters (below 32) and DEL (127) are refused, so only printable characters
        // reach the value.
        if (editingField < 0 || chr < 32 || chr == 127) {
            return false;
        }
        setValue(module, editingField, value(module, editingField) + chr);
        return true;
    }

    private static String value(CustomLPModule module, int field) {
        // Any index other than 0 maps to the shown prefix.
        return field == 0 ? module.getServerPrefix() : module.getShownPrefix();
    }

    private static void setValue(CustomLPModule module, int field, String value) {
        if (field == 0) {
            module.setServerPrefix(value);
        } else {
            module.setShownPrefix(value);
        }
    }

    private static int fieldY(int panelY, int field) {
        return panelY + HEADER + field * (ROW + GAP);
    }

    private static boolean hoverField(double mouseX, double mouseY, int panelX, int y) {
        return mouseX >= panelX + FIELD_X && mouseX < panelX + FIELD_X + FIELD_W && mouseY >= y && mouseY < y + ROW;
    }
}
