/*
 * Swaps the player skin for a PNG chosen from <config>/skins/skin_variants. applyOverride copies
 * that file to assets/x_x/textures/entity/player/custom_skin.png in the generated pack, and it
 * also loads the file into the client through method_1531 under getCustomSkinIdentifier;
 * clearOverride undoes both. reloadClientResources queues a deferred reload, and its follow-up
 * registers the texture again from the variant file while SkinChangerModule is enabled with a
 * non-default skin.
 */
package zenvera.x_x.util;

import zenvera.x_x.X_x;
import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.module.impl.SkinChangerModule;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

public final class CustomSkins {

    private static final String VARIANTS_FOLDER = "skins";
    private static final String VARIANTS_SUBFOLDER = "skin_variants";
    private static final String ACTIVE_SKIN_PATH = "assets/x_x/textures/entity/player/custom_skin.png";

    private CustomSkins() {
    }

    public static Path getVariantsDir() {
        return ConfigManager.getConfigDir().resolve(VARIANTS_FOLDER).resolve(VARIANTS_SUBFOLDER);
    }

    public static Path getActivePackSkinPath() {
        return XxResourcePack.getPackRoot().resolve(ACTIVE_SKIN_PATH);
    }

    public static void ensureFolderExists() {
        try {
            Files.createDirectories(getVariantsDir());
            XxResourcePack.ensurePackExists();
        } catch (IOException ignored) {
        }
    }

    /**
     * Uses the same listing rule as item textures: "default" first, then PNG stems sorted
     * case-insensitively; a missing directory gives only [default].
     */
    public static List<String> getAllSkinIds() {
        List<String> out = new ArrayList<>();
        out.add("default");

        Path variants = getVariantsDir();
        if (!Files.isDirectory(variants)) {
            return out;
        }

        try (Stream<Path> list = Files.list(variants)) {
            list.filter(p -> Files.isRegularFile(p) && p.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".png"))
                .map(p -> {
                    String name = p.getFileName().toString();
                    return name.substring(0, name.length() - 4);
                })
                .filter(id -> !id.isEmpty())
                .sorted(String.CASE_INSENSITIVE_ORDER)
                .forEach(out::add);
        } catch (IOException ignored) {
        }
        return out;
    }

    public static String getDisplayName(String skinId) {
        if ("default".equals(skinId)) return "Default (server skin)";
        return skinId;
    }

    /**
     * null, empty and "default" all clear the override. A non-empty id with no matching PNG
     * returns without touching the current override, so the previous skin stays in place.
     */
    public static void applyOverride(String selectedSkinId) {
        if (selectedSkinId == null || selectedSkinId.isEmpty() || "default".equals(selectedSkinId)) {
            clearOverride();
            return;
        }

        ensureFolderExists();
        Path source = getVariantsDir().resolve(selectedSkinId + ".png");
        if (!Files.isRegularFile(source)) {
            return;
        }

        Path output = getActivePackSkinPath();
        try {
            Path parent = output.getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }
            // The pack copy is written before registering, and registration reads the variant file
            // itself, not this copy.
            Files.copy(source, output, StandardCopyOption.REPLACE_EXISTING);
            registerActiveSkinTexture(source);
        } catch (IOException ignored) {
        }
    }

    /**
     * The delete runs only when the pack file exists, so calling this with no active override only
     * issues the removal on the client.
     */
    public static void clearOverride() {
        unregisterActiveSkinTexture();
        Path output = getActivePackSkinPath();
        try {
            if (Files.isRegularFile(output)) {
                Files.delete(output);
            }
        } catch (IOException ignored) {
        }
    }

    public static class_2960 getCustomSkinIdentifier() {
        return class_2960.method_60655(X_x.MOD_ID, "textures/entity/player/custom_skin.png");
    }

    public static void reloadClientResources() {
        DeferredResourceReload.request(CustomSkins::refreshActiveSkinTextureIfPresent);
    }

    /**
     * Given to DeferredResourceReload.request as its follow-up action; it returns early if the
     * module is missing, disabled or set to "default", and it skips a variant whose PNG has been
     * removed.
     */
    private static void refreshActiveSkinTextureIfPresent() {
        SkinChangerModule module = SkinChangerModule.get();
        if (module == null || !module.isEnabled() || "default".equals(module.getSelectedSkinId())) {
            return;
        }
        Path source = getVariantsDir().resolve(module.getSelectedSkinId() + ".png");
        if (Files.isRegularFile(source)) {
            registerActiveSkinTexture(source);
        }
    }

    /**
     * Decodes the PNG with class_1011.method_4309 and registers it as a class_1043 under the one
     * fixed identifier, so each call replaces the previous texture. It does nothing when
     * method_1551 returns null or the file is gone.
     */
    private static void registerActiveSkinTexture(Path png) {
        class_310 client = class_310.method_1551();
        if (client == null || !Files.isRegularFile(png)) {
            return;
        }

        try (InputStream in = Files.newInputStream(png)) {
            class_1011 image = class_1011.method_4309(in);
            if (image == null) {
                return;
            }
            class_2960 id = getCustomSkinIdentifier();
            // Drop the previous texture before registering the new one under the same id
            client.method_1531().method_4615(id);
            client.method_1531().method_4616(id, new class_1043(image));
        } catch (IOException ignored) {
        }
    }

    /**
     * Removal ignores exceptions of any type, whereas registration catches only IOException.
     */
    private static void unregisterActiveSkinTexture() {
        class_310 client = class_310.method_1551();
        if (client == null) {
            return;
        }
        try {
            client.method_1531().method_4615(getCustomSkinIdentifier());
        } catch (Exception ignored) {
        }
    }
}
