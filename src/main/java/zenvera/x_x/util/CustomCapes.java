/*
 * Turns an image chosen from the cape variants folder into a vanilla-layout cape texture with cape
 * and elytra faces, scaled up by a power of two. It saves the result into the generated resource
 * pack and registers it with the client under one fixed dynamic texture id. getAllCapeIds lists
 * the variant files and fills a static path cache, which resolveVariantPath reads. applyOverride
 * resolves an id, loads the file, runs convertToCape, writes the result to the pack path and hands
 * the image to registerFromImage. After a deferred resource reload, refreshActiveTexture
 * re-registers the saved pack file, or rebuilds it from the selected variant if the file is
 * missing.
 */
package zenvera.x_x.util;

import zenvera.x_x.X_x;
import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.module.impl.CapesModule;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1044;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;

/**
 * Mixed manager:
 * - Storage/editor ids come from config/capes/cape_variants.
 * - The currently chosen image is converted to Minecraft's vanilla cape layout,
 *   written into the generated resource pack and registered as a dynamic texture.
 */
public final class CustomCapes {
    /**
     * Relative to the pack root; applyOverride writes this file and clearOverride deletes it.
     */
    private static final String ACTIVE_CAPE_PATH = "assets/x_x/textures/entity/player/custom_cape.png";
    /**
     * Every registration replaces whatever is under this one id, so only one custom cape texture
     * is live at a time.
     */
    private static final class_2960 CAPE_TEXTURE = class_2960.method_60655(X_x.MOD_ID, "dynamic/custom_cape");
    /**
     * Read only for its alpha channel, which masks the elytra faces.
     */
    private static final class_2960 VANILLA_ELYTRA = class_2960.method_60655("minecraft", "textures/entity/elytra.png");
    /**
     * Tried in this order on a cache miss, so an id with both red.png and red.jpg resolves to the
     * .png.
     */
    private static final String[] IMAGE_EXTENSIONS = new String[] { ".png", ".jpg", ".jpeg", ".bmp", ".tga" };
    /**
     * A null value records a known miss, so repeated lookups skip the disk until the cache is
     * cleared.
     */
    private static final Map<String, Path> VARIANT_PATH_CACHE = new HashMap<>();
    /**
     * Set true only after a successful registration and cleared on every failure or clear.
     */
    private static volatile boolean activeTextureReady;

    private CustomCapes() {
    }

    /**
     * getAllCapeIds calls this before each rescan, so deleted or renamed files drop out of the
     * cache.
     */
    public static void invalidateVariantCache() {
        VARIANT_PATH_CACHE.clear();
    }

    public static Path getVariantsDir() {
        return ConfigManager.getConfigDir().resolve("capes").resolve("cape_variants");
    }

    public static Path getActivePackCapePath() {
        return XxResourcePack.getPackRoot().resolve(ACTIVE_CAPE_PATH);
    }

    /**
     * Failures are swallowed; callers then see an empty listing or a later failed write instead of
     * an exception.
     */
    public static void ensureFolderExists() {
        try {
            Files.createDirectories(getVariantsDir());
            XxResourcePack.ensurePackExists();
        } catch (Exception ignored) {
        }
    }

    /**
     * The result always starts with "default", even if the folder cannot be read. Variant base
     * names follow, sorted case-insensitively without duplicates. The map step also refills the
     * path cache, so with red.png and red.jpg the id appears once and the cache keeps whichever
     * path the listing yields last.
     */
    public static List<String> getAllCapeIds() {
        invalidateVariantCache();
        List<String> result = new ArrayList<>();
        result.add("default");
        try {
            ensureFolderExists();
            try (Stream<Path> files = Files.list(getVariantsDir())) {
                files.filter(Files::isRegularFile)
                        .filter(CustomCapes::isSupportedImage)
                        .map(path -> {
                            String id = baseName(path);
                            if (!id.isEmpty()) {
                                VARIANT_PATH_CACHE.put(id, path);
                            }
                            return id;
                        })
                        .filter(name -> !name.isEmpty())
                        .distinct()
                        .sorted(String.CASE_INSENSITIVE_ORDER)
                        .forEach(result::add);
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    public static Path resolveVariantPath(String capeId) {
        // Null, empty and "default" all mean the vanilla cape, which has no file.
        if (capeId == null || capeId.isEmpty() || "default".equals(capeId)) {
            return null;
        }
        // Uses containsKey because a stored null is a cached miss. A cached hit is rechecked on
        // disk and returns null if the file is gone, but the entry stays.
        if (VARIANT_PATH_CACHE.containsKey(capeId)) {
            Path cached = VARIANT_PATH_CACHE.get(capeId);
            return cached != null && Files.isRegularFile(cached) ? cached : null;
        }

        Path dir = getVariantsDir();
        for (String ext : IMAGE_EXTENSIONS) {
            Path candidate = dir.resolve(capeId + ext);
            if (Files.isRegularFile(candidate)) {
                VARIANT_PATH_CACHE.put(capeId, candidate);
                return candidate;
            }
        }
        VARIANT_PATH_CACHE.put(capeId, null);
        return null;
    }

    /**
     * Returns -1 when the id has no file, including "default", and -2 when reading the time fails.
     */
    public static long sourceModifiedTime(String capeId) {
        Path source = resolveVariantPath(capeId);
        try {
            return source == null ? -1L : Files.getLastModifiedTime(source).toMillis();
        } catch (Exception ignored) {
            return -2L;
        }
    }

    /**
     * The flag alone is not enough: the registry must also hold a class_1043 under CAPE_TEXTURE,
     * so a flag left set without that entry still reports false.
     */
    public static boolean hasActiveTexture() {
        if (!activeTextureReady) {
            return false;
        }
        class_310 client = class_310.method_1551();
        if (client == null) {
            return false;
        }
        class_1044 texture = client.method_1531().method_4619(CAPE_TEXTURE);
        return texture instanceof class_1043;
    }

    /**
     * Returns true for the default cape after clearing it. Returns false when the id has no file
     * or any step fails; otherwise returns the registration result.
     */
    public static boolean applyOverride(String capeId) {
        if (capeId == null || capeId.isEmpty() || "default".equals(capeId)) {
            clearOverride();
            return true;
        }

        Path source = resolveVariantPath(capeId);
        if (source == null) {
            return false;
        }

        ensureFolderExists();
        Path output = getActivePackCapePath();
        class_1011 original = null;
        class_1011 cape = null;
        try {
            original = ImageIoNativeImages.load(source);
            cape = convertToCape(original);
            Files.createDirectories(output.getParent());
            cape.method_4314(output);
            registerFromImage(cape);
            // registerFromImage now owns the image, keeping it on success and closing it on
            // failure, so dropping the reference stops finally from closing it again.
            cape = null;
            return activeTextureReady;
        } catch (Exception ignored) {
            activeTextureReady = false;
            return false;
        } finally {
            if (original != null) {
                original.close();
            }
            if (cape != null) {
                cape.close();
            }
        }
    }

    /**
     * The flag is cleared first so hasActiveTexture reports false at once. Registry release and
     * file deletion each ignore their own failures.
     */
    public static void clearOverride() {
        activeTextureReady = false;
        class_310 client = class_310.method_1551();
        if (client != null) {
            try {
                client.method_1531().method_4615(CAPE_TEXTURE);
            } catch (Exception ignored) {
            }
        }
        try {
            Files.deleteIfExists(getActivePackCapePath());
        } catch (Exception ignored) {
        }
    }

    public static class_2960 getCustomCapeIdentifier() {
        return CAPE_TEXTURE;
    }

    /**
     * Queues refreshActiveTexture with DeferredResourceReload instead of running it now.
     */
    public static void reloadClientResources() {
        DeferredResourceReload.request(CustomCapes::refreshActiveTexture);
    }


    /**
     * Center-crops the source at 10:16 for the cape and at 10:20 for the elytra, then picks one
     * scale that fits both crops, clamped to 1..16. For a 1000x1600 source the crops are 1000x1600
     * and 800x1600 at x 100. The candidates are 100, 100, 80 and 80, so 80 is capped to 16 and the
     * output is 1024x512.
     */
    private static class_1011 convertToCape(class_1011 source) {
        int[] capeCrop = centerCrop(source.method_4307(), source.method_4323(), 10, 16);
        int[] elytraCrop = centerCrop(source.method_4307(), source.method_4323(), 10, 20);
        int availableScale = Math.max(1, Math.min(16, Math.min(
                Math.min(capeCrop[2] / 10, capeCrop[3] / 16),
                Math.min(elytraCrop[2] / 10, elytraCrop[3] / 20))));

        // largest power of two not above the available scale
        int scale = 1;
        while (scale * 2 <= availableScale) {
            scale *= 2;
        }

        // The output is the 64x32 layout times scale; each panel is its face size in units times
        // scale.
        class_1011 output = new class_1011(class_1011.class_1012.field_4997, 64 * scale, 32 * scale, true);
        class_1011 capePanel = new class_1011(class_1011.class_1012.field_4997, 10 * scale, 16 * scale, true);
        class_1011 elytraPanel = new class_1011(class_1011.class_1012.field_4997, 10 * scale, 20 * scale, true);
        try {
            source.method_4300(capeCrop[0], capeCrop[1], capeCrop[2], capeCrop[3], capePanel);
            source.method_4300(elytraCrop[0], elytraCrop[1], elytraCrop[2], elytraCrop[3], elytraPanel);
            paintCapeFaces(output, capePanel, scale);
            // A null mask leaves the elytra faces unmasked.
            class_1011 elytraMask = loadVanillaElytraMask();
            try {
                paintElytraFaces(output, elytraPanel, scale, elytraMask);
            } finally {
                if (elytraMask != null) {
                    elytraMask.close();
                }
            }
            return output;
        } catch (RuntimeException ex) {
            output.close();
            throw ex;
        } finally {
            capePanel.close();
            elytraPanel.close();
        }
    }

    /**
     * Classic vanilla cape layout: the panel covers front and back,
     * the side, top and bottom faces are filled by edge streaks.
     */
    private static void paintCapeFaces(class_1011 output, class_1011 panel, int scale) {
        // In units, the front sits at (1,1) and the back at (12,1), each 10 by 16, and both are
        // copied from the same panel.
        blit(panel, output, 0, 0, scale, scale, 10 * scale, 16 * scale); // front
        blit(panel, output, 0, 0, 12 * scale, scale, 10 * scale, 16 * scale); // back

        // The panel's outermost columns are repeated across the one-unit side strips at x 0 and x
        // 11.
        for (int y = 0; y < 16 * scale; y++) {
            int leftColor = panel.method_4315(0, y);
            int rightColor = panel.method_4315(10 * scale - 1, y);
            for (int x = 0; x < scale; x++) {
                output.method_4305(x, scale + y, leftColor);
                output.method_4305(11 * scale + x, scale + y, rightColor);
            }
        }
        // The top pixel row fills (1,0) and the bottom pixel row fills (11,0), each one unit tall.
        for (int x = 0; x < 10 * scale; x++) {
            int topColor = panel.method_4315(x, 0);
            int bottomColor = panel.method_4315(x, 16 * scale - 1);
            for (int y = 0; y < scale; y++) {
                output.method_4305(scale + x, y, topColor);
                output.method_4305(11 * scale + x, y, bottomColor);
            }
        }
    }

    /**
     * Follows the cape scheme at the elytra offsets: 10-by-20-unit faces at (24,2) and (36,2),
     * two-unit edge strips, and every pixel passed through applyMask at its matching unit
     * position.
     */
    private static void paintElytraFaces(class_1011 output, class_1011 panel, int scale, class_1011 mask) {
        blitMasked(panel, output, 0, 0, 24 * scale, 2 * scale, 10 * scale, 20 * scale, mask, 24, 2, scale);
        blitMasked(panel, output, 0, 0, 36 * scale, 2 * scale, 10 * scale, 20 * scale, mask, 36, 2, scale);

        for (int y = 0; y < 20 * scale; y++) {
            int leftColor = panel.method_4315(0, y);
            int rightColor = panel.method_4315(10 * scale - 1, y);
            for (int x = 0; x < 2 * scale; x++) {
                output.method_4305(22 * scale + x, 2 * scale + y, applyMask(leftColor, mask, 22, 2, x, y, scale));
                output.method_4305(34 * scale + x, 2 * scale + y, applyMask(rightColor, mask, 34, 2, x, y, scale));
            }
        }
        for (int x = 0; x < 10 * scale; x++) {
            int topColor = panel.method_4315(x, 0);
            int bottomColor = panel.method_4315(x, 20 * scale - 1);
            for (int y = 0; y < 2 * scale; y++) {
                output.method_4305(24 * scale + x, y, applyMask(topColor, mask, 24, 0, x, y, scale));
                output.method_4305(34 * scale + x, y, applyMask(bottomColor, mask, 34, 0, x, y, scale));
            }
        }
    }

    /**
     * Has no bounds checks; callers size the rectangles to fit both images.
     */
    private static void blit(class_1011 source, class_1011 dest, int srcX, int srcY, int destX, int destY, int width, int height) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                dest.method_4305(destX + x, destY + y, source.method_4315(srcX + x, srcY + y));
            }
        }
    }

    private static void blitMasked(class_1011 source, class_1011 dest, int srcX, int srcY, int destX, int destY,
                                   int width, int height, class_1011 mask, int maskX, int maskY, int scale) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int color = source.method_4315(srcX + x, srcY + y);
                dest.method_4305(destX + x, destY + y, applyMask(color, mask, maskX, maskY, x, y, scale));
            }
        }
    }

    /**
     * Divides the scaled offset by scale to reach a unit pixel of the mask, clamped to the mask's
     * last row and column. A mask alpha of 0 yields fully transparent 0; otherwise the alphas
     * multiply. Source 255 with mask 128 gives 128, and source 0 is raised to 1 by the floor. The
     * low 24 bits of color are kept.
     */
    private static int applyMask(int color, class_1011 mask, int maskX, int maskY, int localX, int localY, int scale) {
        if (mask == null) {
            return color;
        }
        int sampleX = Math.min(mask.method_4307() - 1, maskX + localX / scale);
        int sampleY = Math.min(mask.method_4323() - 1, maskY + localY / scale);
        int maskAlpha = (mask.method_4315(sampleX, sampleY) >>> 24) & 0xFF;
        if (maskAlpha == 0) {
            return 0;
        }
        int sourceAlpha = (color >>> 24) & 0xFF;
        int outAlpha = Math.max(1, sourceAlpha * maskAlpha / 255);
        return (outAlpha << 24) | (color & 0xFFFFFF);
    }

    /**
     * Returns null when there is no client or resource manager, the resource is absent, or reading
     * fails; the caller closes any non-null result.
     */
    private static class_1011 loadVanillaElytraMask() {
        class_310 client = class_310.method_1551();
        if (client == null || client.method_1478() == null) {
            return null;
        }
        try {
            Optional<class_3298> resource = client.method_1478().method_14486(VANILLA_ELYTRA);
            if (resource.isEmpty()) {
                return null;
            }
            try (InputStream input = resource.get().method_14482()) {
                return class_1011.method_4309(input);
            }
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Returns {x, y, width, height} of the largest centered rectangle with the given ratio. A
     * source that is wider than the ratio keeps its full height, and a taller one keeps its full
     * width. Example: 1000x1600 at 10:20 compares 20000 >= 16000, giving width 800 at x 100.
     */
    private static int[] centerCrop(int sourceWidth, int sourceHeight, int ratioW, int ratioH) {
        int cropX;
        int cropY;
        int cropWidth;
        int cropHeight;
        if ((long) sourceWidth * ratioH >= (long) sourceHeight * ratioW) {
            cropHeight = sourceHeight;
            // The floor of 1 keeps crops non-empty for tiny sources.
            cropWidth = Math.max(1, (sourceHeight * ratioW) / ratioH);
            cropX = Math.max(0, (sourceWidth - cropWidth) / 2);
            cropY = 0;
        } else {
            cropWidth = sourceWidth;
            cropHeight = Math.max(1, (sourceWidth * ratioH) / ratioW);
            cropX = 0;
            cropY = Math.max(0, (sourceHeight - cropHeight) / 2);
        }
        return new int[] { cropX, cropY, cropWidth, cropHeight };
    }

    /**
     * Does nothing unless the capes module exists, is enabled and has a non-default selection.
     */
    private static void refreshActiveTexture() {
        CapesModule module = CapesModule.get();
        if (module == null || !module.isEnabled() || "default".equals(module.getSelectedCapeId())) {
            return;
        }
        Path packPath = getActivePackCapePath();
        if (Files.isRegularFile(packPath)) {
            registerActiveTexture(packPath);
        } else {
            applyOverride(module.getSelectedCapeId());
        }
    }

    /**
     * Clears the flag when there is no client or the file is missing. After a successful handoff
     * the image belongs to the texture, so the reference is dropped before finally.
     */
    private static void registerActiveTexture(Path imagePath) {
        class_310 client = class_310.method_1551();
        if (client == null || !Files.isRegularFile(imagePath)) {
            activeTextureReady = false;
            return;
        }
        class_1011 image = null;
        try {
            image = ImageIoNativeImages.load(imagePath);
            registerFromImage(image);
            image = null;
        } catch (Exception ignored) {
            activeTextureReady = false;
        } finally {
            if (image != null) {
                image.close();
            }
        }
    }

    /**
     * Releases any texture already under CAPE_TEXTURE before registering the new wrapper and
     * calling method_4524. On failure the image is closed here, so callers must not use it after
     * this call in either case.
     */
    private static void registerFromImage(class_1011 image) {
        class_310 client = class_310.method_1551();
        if (client == null || image == null) {
            activeTextureReady = false;
            return;
        }
        try {
            client.method_1531().method_4615(CAPE_TEXTURE);
            class_1043 texture = new class_1043(image);
            client.method_1531().method_4616(CAPE_TEXTURE, texture);
            texture.method_4524();
            activeTextureReady = true;
        } catch (Exception ignored) {
            activeTextureReady = false;
            image.close();
        }
    }

    /**
     * The match is case-insensitive over the same extensions as IMAGE_EXTENSIONS, so "Red.PNG" is
     * listed.
     */
    private static boolean isSupportedImage(Path path) {
        String name = path.getFileName().toString().toLowerCase(Locale.ROOT);
        return name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg")
                || name.endsWith(".bmp") || name.endsWith(".tga");
    }

    /**
     * Strips only the last extension, so "red.v2.png" becomes "red.v2". A leading dot is not an
     * extension, so ".png" stays whole.
     */
    private static String baseName(Path path) {
        String name = path.getFileName().toString();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
