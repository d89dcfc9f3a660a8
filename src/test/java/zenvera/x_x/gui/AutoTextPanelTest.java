/*
 * Types a kill message into AutoTextPanel and simulates kills through KillEffectsUtil. The message
 * is sent once per kill even though two death hooks report it, and nothing is sent after the
 * module is disabled.
 */
package zenvera.x_x.gui;

import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_745;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;
import zenvera.x_x.TestClient;
import zenvera.x_x.module.impl.AutoTextModule;
import zenvera.x_x.util.KillEffectsUtil;

import java.nio.file.Path;
import java.util.List;
import java.util.stream.StreamSupport;

import static org.junit.jupiter.api.Assertions.*;

class AutoTextPanelTest {
    @TempDir
    Path gameDir;

    @Test
    void killMessageTypedInThePanelIsSentOncePerKillAndNotWhileOff() {
        class_310 client = TestClient.start(gameDir);
        AutoTextModule module = new AutoTextModule();
        module.enable();
        AutoTextPanel panel = new AutoTextPanel();
        panel.onOpen();
        // The height is computed first because handleClick needs it to place rows.
        int height = panel.computeHeight(module);
        // The kill message field is the second row under the 30 px header.
        assertTrue(panel.handleClick(module, 50, 100 + 30 + 18 + 5, 0, 0, 100, height));
        assertTrue(panel.isEditingText());
        panel.handleKey(GLFW.GLFW_KEY_BACKSPACE, module);
        panel.handleKey(GLFW.GLFW_KEY_BACKSPACE, module);
        "ez".chars().forEach(c -> assertTrue(panel.handleChar((char) c)));
        // Enter commits the text and ends editing; after that, Escape is not consumed by the
        // panel.
        assertTrue(panel.handleKey(GLFW.GLFW_KEY_ENTER, module));
        assertFalse(panel.isEditingText());
        assertFalse(panel.handleKey(GLFW.GLFW_KEY_ESCAPE, module));
        panel.onClose(module);

        // The victim is the first world entity of type class_745.
        class_1309 steve = (class_1309) StreamSupport.stream(client.field_1687.method_18112().spliterator(), false)
                .filter(e -> e instanceof class_745).findFirst().orElseThrow();
        kill(client, steve);
        // One kill reaches three calls yet produces exactly one chat message.
        assertEquals(List.of("ez"), client.method_1562().chatMessages);

        module.disable();
        kill(client, steve);
        // With the module disabled, the second kill adds nothing.
        assertEquals(List.of("ez"), client.method_1562().chatMessages);
    }

    // Both death hooks report the same kill: the status-3 one with the melee credit, then onDeath with the source.
    private static void kill(class_310 client, class_1309 victim) {
        // The melee credit is noted first; the status-3 hook with a null source relies on it.
        KillEffectsUtil.noteClientMeleeSwingOn(victim);
        KillEffectsUtil.tryPlayOnClientDeath(victim, null);
        KillEffectsUtil.tryPlayOnClientDeath(victim, victim.method_48923().method_48802(client.field_1724));
    }
}
