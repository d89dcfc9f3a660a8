/*
 * Checks that CapesModule turns a 20x32 PNG or JPG from the variants folder into a 64x32 cape
 * texture with the faces in the vanilla layout, registers it with the texture manager and writes
 * it into the resource pack. Each source is red on its top half and blue on its bottom half, so
 * pixel checks show where each half ended up. Switching between the two ids leads to one reload in
 * total. Disabling the module deletes the pack file and clears the active texture.
 */
package zenvera.x_x.module.impl;

import net.minecraft.class_1043;
import net.minecraft.class_310;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import zenvera.x_x.TestClient;
import zenvera.x_x.util.CustomCapes;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class CapesModuleTest {
    @TempDir
    Path gameDir;

    @Test
    void pngAndJpgBecomeTheCapeTextureInTheVanillaLayout() throws Exception {
        class_310 client = TestClient.start(gameDir);
        CapesModule capes = new CapesModule();
        Files.createDirectories(CustomCapes.getVariantsDir());
        writeRedOverBlue("flag_png", "png", BufferedImage.TYPE_INT_ARGB);
        writeRedOverBlue("flag_jpg", "jpg", BufferedImage.TYPE_INT_RGB);
        capes.enable();

        for (String id : new String[] {"flag_png", "flag_jpg"}) {
            capes.setSelectedCapeId(id);
            assertTrue(CustomCapes.hasActiveTexture(), id);
            // The texture manager must hold a class_1043 under the cape identifier.
            assertInstanceOf(class_1043.class, client.method_1531().method_4619(CustomCapes.getCustomCapeIdentifier()));
            BufferedImage cape = ImageIO.read(CustomCapes.getActivePackCapePath().toFile());
            // 20x32 source: scale 1, a 64x32 texture; the front face at 1,1 (10x16), the back at 12,1
            assertEquals(64, cape.getWidth());
            assertEquals(32, cape.getHeight());
            assertRed(cape.getRGB(1, 1), id);
            assertRed(cape.getRGB(12, 1), id);
            // The blue channel exceeds 200 at (1,16), the bottom row of the 16-high front face.
            assertTrue((cape.getRGB(1, 16) & 0xFF) > 200, id + " bottom of the front is blue");
            // Column 0 lies outside the front face and is red as well.
            assertRed(cape.getRGB(0, 1), id);
        }
        client.runTasks();
        // Both selections together cause a single reload once the queued tasks run.
        assertEquals(1, client.reloadCount);

        capes.disable();
        assertFalse(Files.exists(CustomCapes.getActivePackCapePath()));
        assertFalse(CustomCapes.hasActiveTexture());
    }

    private static void writeRedOverBlue(String id, String format, int type) throws Exception {
        BufferedImage image = new BufferedImage(20, 32, type);
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 20; x++) {
                // Top 16 rows red and bottom 16 blue, both opaque.
                image.setRGB(x, y, y < 16 ? 0xFFFF0000 : 0xFF0000FF);
            }
        }
        // ImageIO.write returns false when it has no writer for the format, so the assertion
        // confirms that the file was written.
        assertTrue(ImageIO.write(image, format, CustomCapes.getVariantsDir().resolve(id + "." + format).toFile()));
    }

    private static void assertRed(int argb, String id) {
        // Opaque, red above 200 and blue below 60; ranges rather than exact values leave room for
        // JPG compression.
        assertTrue((argb >>> 24) == 0xFF && ((argb >> 16) & 0xFF) > 200 && (argb & 0xFF) < 60,
                id + String.format(" %08X", argb));
    }
}
