// Stand-in for net.minecraft.client.texture.NativeImage: pixels in an int array (getColor/setColor in ABGR, as in the game), read and written as PNG through javax.imageio.
package net.minecraft;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

public class class_1011 implements AutoCloseable {
    private final int width;
    private final int height;
    private final int[] pixels;

    public class_1011(class_1012 format, int width, int height, boolean useStb) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public class_1011(int width, int height, boolean useStb) {
        this(class_1012.field_4997, width, height, useStb);
    }

    public static class_1011 method_4309(InputStream in) throws IOException {
        BufferedImage image = ImageIO.read(in);
        if (image == null) {
            throw new IOException("Not an image");
        }
        class_1011 out = new class_1011(image.getWidth(), image.getHeight(), false);
        for (int y = 0; y < out.height; y++) {
            for (int x = 0; x < out.width; x++) {
                out.method_4305(x, y, swapRedBlue(image.getRGB(x, y)));
            }
        }
        return out;
    }

    static int swapRedBlue(int color) {
        return (color & 0xFF00FF00) | ((color >> 16) & 0xFF) | ((color & 0xFF) << 16);
    }

    public int method_4307() {
        return width;
    }

    public int method_4323() {
        return height;
    }

    /**
     * Has no bounds check, so an x past the row edge reads the next row, whereas the game's
     * NativeImage throws for coordinates outside the image.
     */
    public int method_4315(int x, int y) {
        return pixels[y * width + x];
    }

    public void method_4305(int x, int y, int abgr) {
        pixels[y * width + x] = abgr;
    }

    public void method_4314(Path path) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, swapRedBlue(method_4315(x, y)));
            }
        }
        try (var out = Files.newOutputStream(path)) {
            ImageIO.write(image, "png", out);
        }
    }

    /**
     * Empty here; the game's NativeImage frees its native pixel memory.
     */
    @Override
    public void close() {
    }

    public enum class_1012 {
        field_4997
    }
    public void method_4300(int x, int y, int w, int h, class_1011 target) {
        for (int ty = 0; ty < target.height; ty++) {
            for (int tx = 0; tx < target.width; tx++) {
                target.method_4305(tx, ty, method_4315(x + tx * w / target.width, y + ty * h / target.height));
            }
        }
    }
}
