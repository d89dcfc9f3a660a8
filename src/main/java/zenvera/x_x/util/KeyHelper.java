/*
 * Turns key codes into short display names, with mouse buttons folded into the same int space as
 * negative codes at MOUSE_BASE and below, so one int can hold either kind of binding. encodeMouse
 * and decodeMouse are inverses and isMouse recognises the sixteen encoded buttons. getKeyName
 * tries the no-key values, then mouse codes, then the consecutive GLFW ranges for letters, digits,
 * function and numpad keys, then the fixed table, and ends with a numeric fallback.
 */
package zenvera.x_x.util;

import org.lwjgl.glfw.GLFW;

import java.util.Map;

public final class KeyHelper {
    /**
     * Shown as None by getKeyName, the same as GLFW_KEY_UNKNOWN.
     */
    private static final int NO_KEY = 0xA7B8D5B5;
    private static final int MOUSE_BASE = -100;

    private static final Map<Integer, String> NAMES = Map.ofEntries(
            Map.entry(GLFW.GLFW_KEY_SPACE, "Space"),
            Map.entry(GLFW.GLFW_KEY_APOSTROPHE, "'"),
            Map.entry(GLFW.GLFW_KEY_COMMA, ","),
            Map.entry(GLFW.GLFW_KEY_MINUS, "-"),
            Map.entry(GLFW.GLFW_KEY_PERIOD, "."),
            Map.entry(GLFW.GLFW_KEY_SLASH, "/"),
            Map.entry(GLFW.GLFW_KEY_SEMICOLON, ";"),
            Map.entry(GLFW.GLFW_KEY_EQUAL, "="),
            Map.entry(GLFW.GLFW_KEY_LEFT_BRACKET, "["),
            Map.entry(GLFW.GLFW_KEY_BACKSLASH, "\\"),
            Map.entry(GLFW.GLFW_KEY_RIGHT_BRACKET, "]"),
            Map.entry(GLFW.GLFW_KEY_GRAVE_ACCENT, "`"),
            Map.entry(GLFW.GLFW_KEY_ESCAPE, "Escape"),
            Map.entry(GLFW.GLFW_KEY_ENTER, "Enter"),
            Map.entry(GLFW.GLFW_KEY_TAB, "Tab"),
            Map.entry(GLFW.GLFW_KEY_BACKSPACE, "Backspace"),
            Map.entry(GLFW.GLFW_KEY_INSERT, "Insert"),
            Map.entry(GLFW.GLFW_KEY_DELETE, "Delete"),
            Map.entry(GLFW.GLFW_KEY_RIGHT, "Right"),
            Map.entry(GLFW.GLFW_KEY_LEFT, "Left"),
            Map.entry(GLFW.GLFW_KEY_DOWN, "Down"),
            Map.entry(GLFW.GLFW_KEY_UP, "Up"),
            Map.entry(GLFW.GLFW_KEY_PAGE_UP, "Page Up"),
            Map.entry(GLFW.GLFW_KEY_PAGE_DOWN, "Page Down"),
            Map.entry(GLFW.GLFW_KEY_HOME, "Home"),
            Map.entry(GLFW.GLFW_KEY_END, "End"),
            Map.entry(GLFW.GLFW_KEY_CAPS_LOCK, "Caps Lock"),
            Map.entry(GLFW.GLFW_KEY_LEFT_SHIFT, "Left Shift"),
            Map.entry(GLFW.GLFW_KEY_LEFT_CONTROL, "Left Ctrl"),
            Map.entry(GLFW.GLFW_KEY_LEFT_ALT, "Left Alt"),
            Map.entry(GLFW.GLFW_KEY_RIGHT_SHIFT, "Right Shift"),
            Map.entry(GLFW.GLFW_KEY_RIGHT_CONTROL, "Right Ctrl"),
            Map.entry(GLFW.GLFW_KEY_RIGHT_ALT, "Right Alt"));

    private KeyHelper() {
    }

    /**
     * Button 0 becomes -100 and button 2 becomes -102, below every GLFW key code, the lowest of
     * which is -1.
     */
    public static int encodeMouse(int button) {
        return MOUSE_BASE - button;
    }

    public static boolean isMouse(int key) {
        // Accepts -100 down to -115, that is buttons 0 to 15; -116 and below are not treated as
        // mouse codes.
        return key <= MOUSE_BASE && key > MOUSE_BASE - 16;
    }

    public static int decodeMouse(int key) {
        return MOUSE_BASE - key;
    }

    public static String getKeyName(int key) {
        if (key == NO_KEY || key == GLFW.GLFW_KEY_UNKNOWN) {
            return "None";
        }
        if (isMouse(key)) {
            int button = decodeMouse(key);
            return switch (button) {
                case GLFW.GLFW_MOUSE_BUTTON_LEFT -> "LMB";
                case GLFW.GLFW_MOUSE_BUTTON_RIGHT -> "RMB";
                case GLFW.GLFW_MOUSE_BUTTON_MIDDLE -> "MMB";
                // Counts from one, so button 3 (key -103) shows as Mouse 4.
                default -> "Mouse " + (button + 1);
            };
        }
        if ((key >= GLFW.GLFW_KEY_A && key <= GLFW.GLFW_KEY_Z) || (key >= GLFW.GLFW_KEY_0 && key <= GLFW.GLFW_KEY_9)) {
            // GLFW codes for A to Z and 0 to 9 equal their ASCII characters, so GLFW_KEY_A, 65,
            // prints as A.
            return String.valueOf((char) key);
        }
        if (key >= GLFW.GLFW_KEY_F1 && key <= GLFW.GLFW_KEY_F25) {
            // The F-key codes are consecutive, so F1 gives F1 and F12 gives F12.
            return "F" + (key - GLFW.GLFW_KEY_F1 + 1);
        }
        if (key >= GLFW.GLFW_KEY_KP_0 && key <= GLFW.GLFW_KEY_KP_9) {
            return "Numpad " + (key - GLFW.GLFW_KEY_KP_0);
        }
        // Keys outside every range and the table show their raw code, such as Key 348.
        return NAMES.getOrDefault(key, "Key " + key);
    }
}
