/*
 * Checks the names KeyHelper gives to keyboard codes and to mouse buttons packed with encodeMouse.
 * It also checks that a code it cannot name comes out as None.
 */
package zenvera.x_x.util;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import static org.junit.jupiter.api.Assertions.assertEquals;

class KeyHelperTest {
    @Test
    void namesKeysButtonsAndNoKey() {
        assertEquals("R", KeyHelper.getKeyName(GLFW.GLFW_KEY_R));
        assertEquals("F6", KeyHelper.getKeyName(GLFW.GLFW_KEY_F6));
        assertEquals("Right Shift", KeyHelper.getKeyName(GLFW.GLFW_KEY_RIGHT_SHIFT));
        assertEquals("LMB", KeyHelper.getKeyName(KeyHelper.encodeMouse(0)));
        assertEquals("Mouse 4", KeyHelper.getKeyName(KeyHelper.encodeMouse(3)));
        assertEquals("None", KeyHelper.getKeyName(0xA7B8D5B5));
    }
}
