/*
 * Lists the sky images in the config's skies/sky_variants folder and installs the chosen one into
 * the x_x resource pack. getAllSkyIds builds the choices: "default" plus the image base names.
 * getDisplayName and findPreviewImagePath turn an id into a label and a file. applyToPack copies
 * that file next to a generated properties file, or deletes both when the id has no image. The
 * folder it writes, under assets/minecraft, is one of the prefixes OptifineSkyRuntime scans, so
 * the copied sky is read like any pack sky.
 */
package zenvera.x_x.util;

import zenvera.x_x.config.ConfigManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * Custom skies are PNG images (a 3x2 cube map or one image for every face) in the sky variants folder.
 * The selected one is copied into the x_x pack as an OptiFine sky layer.
 */
public final class CustomSkyResources {
    private static final String PACK_SKY_DIR = "assets/minecraft/optifine/sky/world0";
    private static final String PACK_SKY_NAME = "x_x_custom_sky";

    private CustomSkyResources() {
    }

    public static Path getVariantsDir() {
        return ConfigManager.getConfigDir().resolve("skies").resolve("sky_variants");
    }

    /**
     * Failure to create the folder is ignored; the later listing then fails and returns only what
     * it has.
     */
    public static void ensureFolderExists() {
        try {
            Files.createDirectories(getVariantsDir());
        } catch (IOException ignored) {
        }
    }

    /**
     * Example: files "Night_Sky.PNG" and "aurora.png" give ["default", "aurora", "Night_Sky"].
     * "default" always comes first, and the rest are sorted ignoring case. A bare ".png" is
     * skipped by the length check. On an I/O error the list holds only "default".
     */
    public static List<String> getAllSkyIds() {
        List<String> result = new ArrayList<>();
        result.add("default");
        ensureFolderExists();
        try (Stream<Path> files = Files.list(getVariantsDir())) {
            files.filter(Files::isRegularFile)
                    .map(path -> path.getFileName().toString())
                    .filter(name -> name.toLowerCase().endsWith(".png") && name.length() > 4)
                    .map(name -> name.substring(0, name.length() - 4))
                    .sorted(String.CASE_INSENSITIVE_ORDER)
                    .forEach(result::add);
        } catch (IOException ignored) {
        }
        return result;
    }

    public static String getDisplayName(String skyId) {
        if (skyId == null || skyId.isEmpty() || "default".equals(skyId)) {
            return "Default";
        }
        // "Night_Sky" becomes "Night Sky"; the label is not mapped back to an id.
        return skyId.replace('_', ' ');
    }

    public static Path findPreviewImagePath(String skyId) {
        if (skyId == null || skyId.isEmpty() || "default".equals(skyId)) {
            return null;
        }
        // The exact "<id>.png" is tried first. The listing below only covers names whose prefix
        // matches case-sensitively but whose extension differs in case, e.g. "Night_Sky.PNG".
        Path path = getVariantsDir().resolve(skyId + ".png");
        if (!Files.isRegularFile(path)) {
            try (Stream<Path> files = Files.list(getVariantsDir())) {
                path = files.filter(p -> p.getFileName().toString().startsWith(skyId)
                        && p.getFileName().toString().equalsIgnoreCase(skyId + ".png")).findFirst().orElse(path);
            } catch (IOException ignored) {
            }
        }
        // Returns null for "default", null, empty or a missing file; applyToPack treats null as
        // "remove".
        return Files.isRegularFile(path) ? path : null;
    }

    public static boolean isInstalledInPack() {
        return Files.isRegularFile(packSkyDir().resolve(PACK_SKY_NAME + ".png"));
    }

    /** Puts the sky into the x_x pack, or removes it for "default" or a missing image. */
    public static void applyToPack(String skyId) {
        Path dir = packSkyDir();
        Path image = dir.resolve(PACK_SKY_NAME + ".png");
        Path properties = dir.resolve(PACK_SKY_NAME + ".properties");
        Path source = findPreviewImagePath(skyId);
        try {
            // No image means the pack's sky is removed, so choosing "default" reverts to the
            // vanilla sky.
            if (source == null) {
                Files.deleteIfExists(properties);
                Files.deleteIfExists(image);
                return;
            }
            Files.createDirectories(dir);
            Files.copy(source, image, StandardCopyOption.REPLACE_EXISTING);
            // The source points at the image copied just above, and blend=replace; no fade times
            // are written, so OptifineSkyRuntime shows the layer all day. An I/O failure leaves
            // whatever had already been written.
            Files.writeString(properties, "source=./" + PACK_SKY_NAME + ".png\nblend=replace\n", StandardCharsets.UTF_8);
        } catch (IOException ignored) {
        }
    }

    private static Path packSkyDir() {
        return XxResourcePack.getPackRoot().resolve(PACK_SKY_DIR);
    }
}
