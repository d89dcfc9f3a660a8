/*
 * Reads an image file through javax.imageio into a new class_1011 of the same size, copying it
 * pixel by pixel with red and blue swapped; a file no installed reader understands gives an
 * IOException naming the file.
 */
package zenvera.x_x.util;

import net.minecraft.class_1011;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;

public final class ImageIoNativeImages {
    private ImageIoNativeImages() {
    }

    public static class_1011 load(Path path) throws IOException {
        BufferedImage image = ImageIO.read(path.toFile());
        if (image == null) {
            throw new IOException("Unsupported image: " + path.getFileName());
        }
        class_1011 out = new class_1011(class_1011.class_1012.field_4997, image.getWidth(), image.getHeight(), false);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int argb = image.getRGB(x, y);
                // Alpha and green stay in place while red and blue trade bytes, so 0x80112233 is
                // stored as 0x80332211.
                out.method_4305(x, y, (argb & 0xFF00FF00) | ((argb >> 16) & 0xFF) | ((argb & 0xFF) << 16));
            }
        }
        return out;
    }
}
