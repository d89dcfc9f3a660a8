/*
 * Checks that choosing a hit sound writes a sounds.json into the mod's resource pack and queues
 * one resource reload. Syncing again with no change queues none, and going back to Default deletes
 * the file and reloads once more.
 */
package zenvera.x_x.module.impl;

import net.minecraft.class_310;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import zenvera.x_x.TestClient;
import zenvera.x_x.module.setting.ModeSetting;
import zenvera.x_x.util.XxResourcePack;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class HitSoundsModuleTest {
    @TempDir
    Path gameDir;

    @Test
    void writesSoundsJsonForTheChosenSoundAndRemovesItForTheDefault() throws Exception {
        class_310 client = TestClient.start(gameDir);
        HitSoundsModule module = new HitSoundsModule();
        module.enable();
        ModeSetting sound = (ModeSetting) TestClient.setting(module, "Sound");
        Path soundsJson = XxResourcePack.getPackRoot().resolve("assets/minecraft/sounds.json");

        sound.setMode("Orb");
        // The reload is only queued here; reloadCount moves after runTasks drains the queue.
        module.syncHitSoundResourcesIfNeeded();
        client.runTasks();
        assertEquals(1, client.reloadCount);
        String json = Files.readString(soundsJson);
        assertTrue(json.contains("\"entity.player.attack.strong\""));
        assertTrue(json.contains("\"minecraft:entity.experience_orb.pickup\""));

        // The mode is the same as at the last sync, so no reload is queued and the count stays at
        // 1.
        module.syncHitSoundResourcesIfNeeded();
        client.runTasks();
        assertEquals(1, client.reloadCount);

        sound.setMode("Default");
        module.syncHitSoundResourcesIfNeeded();
        client.runTasks();
        assertFalse(Files.exists(soundsJson));
        assertEquals(2, client.reloadCount);
    }
}
