/*
 * Checks local player icons. Setting one writes the player's UUID and icon id to the config file,
 * and warming again restores it from that file. PlayerBadges prefixes the icon glyph only to the
 * local player's name and only while the module is on. The second test checks the messages for an
 * unknown icon and for having no player.
 */
package zenvera.x_x.util;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import zenvera.x_x.TestClient;
import zenvera.x_x.module.impl.PlayerIconsModule;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

class PlayerIconsTest {
    @TempDir
    Path gameDir;

    @Test
    void localIconIsSavedLoadedBackAndShownWhileTheModuleIsOn() throws Exception {
        class_310 client = TestClient.start(gameDir);
        PlayerIconsModule module = new PlayerIconsModule();
        LoadUtil.warm();
        UUID self = client.field_1724.method_5667();
        // Null means success; failures come back as a message string, as the second test shows.
        assertNull(PlayerIcons.setLocalIcon("crown"));
        String saved = Files.readString(PlayerIcons.getConfigFile());
        assertTrue(saved.contains(self.toString()) && saved.contains("\"crown\""), saved);

        PlayerIcons.clearLocalIcon();
        assertNull(PlayerIcons.getLocalIconId());
        // Writing the saved text back and warming again proves the icon is read from the file, not
        // kept in memory.
        Files.writeString(PlayerIcons.getConfigFile(), saved);
        LoadUtil.warm();
        assertEquals("crown", PlayerIcons.getLocalIconId());

        class_2561 name = class_2561.method_43470("Player");
        // The module is still off, so the same text object comes back unchanged.
        assertSame(name, PlayerBadges.apply(name, self));
        module.enable();
        class_2561 badged = PlayerBadges.apply(name, self);
        assertEquals(PlayerIcons.FIRST_CUSTOM_CHAR + " Player", badged.getString());
        assertEquals(class_2960.method_60655("x_x", "player_icons"),
                badged.method_10855().get(0).method_10866().method_27708());
        assertSame(name, PlayerBadges.apply(name, UUID.randomUUID()));
        assertTrue(Files.isRegularFile(XxResourcePack.getPackRoot().resolve("assets/x_x/textures/font/pi_crown.png")));
    }

    @Test
    void setLocalIconNeedsAWorldAndAKnownIcon() {
        class_310 client = TestClient.start(gameDir);
        LoadUtil.warm();
        assertEquals("Icon not found", PlayerIcons.setLocalIcon("nothing"));
        client.field_1724 = null;
        assertEquals("Join a world first", PlayerIcons.setLocalIcon("crown"));
    }
}
