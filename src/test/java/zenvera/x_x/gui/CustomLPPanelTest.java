/*
 * Types two prefixes into CustomLPPanel and checks CustomLPHelper.replaceLocalPrefix. While the
 * module is off, a chat line comes back as the same object. While it is on, the typed prefix is
 * swapped for the replacement.
 */
package zenvera.x_x.gui;

import net.minecraft.class_2561;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import zenvera.x_x.TestClient;
import zenvera.x_x.module.impl.CustomLPModule;
import zenvera.x_x.util.CustomLPHelper;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class CustomLPPanelTest {
    @TempDir
    Path gameDir;

    private static void type(CustomLPPanel panel, CustomLPModule module, String text) {
        // Each character must be consumed by the panel.
        text.chars().forEach(c -> assertTrue(panel.handleChar((char) c, module)));
    }

    @Test
    void typedPrefixReplacesTheLocalPrefixOnlyWhileOn() {
        TestClient.start(gameDir);
        CustomLPModule module = new CustomLPModule();
        CustomLPPanel panel = new CustomLPPanel();
        panel.onOpen();
        int height = panel.computeHeight(module);
        // y 35 is the field for the prefix to find and y 57 the field for its replacement; Enter
        // (257) commits.
        assertTrue(panel.handleClick(module, 150, 35, 0, 0, 0, height));
        type(panel, module, "[VIP]");
        assertTrue(panel.handleClick(module, 150, 57, 0, 0, 0, height));
        type(panel, module, "[MVP+]");
        assertTrue(panel.handleKey(257, module));
        assertFalse(panel.isEditingText());

        class_2561 line = class_2561.method_43470("[VIP] ").method_54663(0xFFAA00).method_27693("Player: hi");
        // While the module is disabled, the same object is returned unchanged.
        assertSame(line, CustomLPHelper.replaceLocalPrefix(line));
        module.enable();
        // "[VIP] " is replaced by "[MVP+] " and the rest of the line is kept.
        assertEquals("[MVP+] Player: hi", CustomLPHelper.replaceLocalPrefix(line).getString());
        class_2561 steve = class_2561.method_43470("[VIP] Steve: hi");
        // A line with the prefix but a different following text ("Steve") is returned as the same
        // object, and null gives null.
        assertSame(steve, CustomLPHelper.replaceLocalPrefix(steve));
        assertNull(CustomLPHelper.replaceLocalPrefix(null));
    }
}
