/*
 * Checks ChatTogglePanel's key row and its exceptions list by clicking fixed rows of a panel whose
 * height comes from computeHeight.
 */
package zenvera.x_x.gui;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import zenvera.x_x.TestClient;
import zenvera.x_x.module.impl.ChatToggleModule;

import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class ChatTogglePanelTest {
    @TempDir
    Path gameDir;

    @Test
    void keyRowHandsBackTheKeybindOnceAndTypedExceptionsAreKept() {
        TestClient.start(gameDir);
        ChatToggleModule module = new ChatToggleModule();
        ChatTogglePanel panel = new ChatTogglePanel();
        panel.onOpen();
        int height = panel.computeHeight(module);

        // Clicking the key row hands back the module's keybind once; a second consume gives null.
        assertTrue(panel.handleClick(module, 50, 135, 0, 20, 100, height));
        assertSame(module.getKeybind(), panel.consumeRequestedKeybind());
        assertNull(panel.consumeRequestedKeybind());
        // The panel does not consume key 65 itself; binding is left to whoever took the keybind.
        assertFalse(panel.handleKey(65, module));

        // The exception field is the next row; typing then Enter (257) commits "guild" and ends
        // editing.
        assertTrue(panel.handleClick(module, 50, 153, 0, 20, 100, height));
        "guild".chars().forEach(c -> assertTrue(panel.handleChar((char) c)));
        assertTrue(panel.handleKey(257, module));
        assertFalse(panel.isEditingText());
        assertEquals(List.of("guild"), module.getExceptions());

        // The height is recomputed because the new exception adds a row; a click at x 200 on that
        // row removes it again.
        assertTrue(panel.handleClick(module, 200, 175, 0, 20, 100, panel.computeHeight(module)));
        assertEquals(List.of(), module.getExceptions());
    }
}
