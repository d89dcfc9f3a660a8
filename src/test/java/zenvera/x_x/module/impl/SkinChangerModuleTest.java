/*
 * Checks what picking a skin does: its PNG is copied byte for byte into the mod's resource pack, a
 * texture is registered under the custom skin identifier, one reload is queued, and the choice is
 * saved to config.json. Disabling removes the packed file, and enabling writes it back from the
 * kept choice. Selecting default removes both the file and the texture.
 */
package zenvera.x_x.module.impl;

import net.minecraft.class_1043;
import net.minecraft.class_310;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import zenvera.x_x.TestClient;
import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.util.CustomSkins;
import zenvera.x_x.util.LoadUtil;
import zenvera.x_x.util.XxResourcePack;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class SkinChangerModuleTest {
    @TempDir
    Path gameDir;

    @Test
    void selectedSkinLandsInThePackAndDefaultClearsIt() throws Exception {
        class_310 client = TestClient.start(gameDir);
        SkinChangerModule skin = new SkinChangerModule();
        LoadUtil.warm();
        Path source = CustomSkins.getVariantsDir().resolve("mine.png");
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        // One coloured pixel gives the file content of its own.
        image.setRGB(8, 8, 0xFF336699);
        ImageIO.write(image, "png", source.toFile());
        Path packed = XxResourcePack.getPackRoot().resolve("assets/x_x/textures/entity/player/custom_skin.png");

        skin.enable();
        skin.setSelectedSkinId("mine");
        // setSelectedSkinId writes the file and registers the texture at once; only the reload
        // waits for runTasks.
        assertArrayEquals(Files.readAllBytes(source), Files.readAllBytes(packed));
        assertInstanceOf(class_1043.class, client.method_1531().method_4619(CustomSkins.getCustomSkinIdentifier()));
        client.runTasks();
        assertEquals(1, client.reloadCount);
        ConfigManager.save();
        assertTrue(Files.readString(ConfigManager.getConfigDir().resolve("config.json")).contains("\"mine\""));

        skin.disable();
        assertFalse(Files.exists(packed));
        // The selection survives disable, so enable writes the file back.
        skin.enable();
        assertTrue(Files.exists(packed));

        skin.setSelectedSkinId("default");
        assertFalse(Files.exists(packed));
        assertNull(client.method_1531().method_4619(CustomSkins.getCustomSkinIdentifier()));
    }
}
