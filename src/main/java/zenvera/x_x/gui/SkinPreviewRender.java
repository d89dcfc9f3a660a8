/*
 * Draws square previews of custom skins, with the same empty-box fallback and outline as the sky
 * previews. registerPreview reads <skinId>.png from CustomSkins' variants folder and registers it
 * as a texture. It caches the texture id by skin id in PREVIEW_IDS. The cache has no freshness
 * check, so an edited file is picked up only after invalidate removes its entry.
 */
package zenvera.x_x.gui;

import zenvera.x_x.X_x;
import zenvera.x_x.util.CustomSkins;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1060;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

public final class SkinPreviewRender {
    private static final Map<String, class_2960> PREVIEW_IDS = new HashMap<>();

    private SkinPreviewRender() {
    }

    public static void drawPreview(class_332 context, String skinId, int x, int y, int size, int surfaceColor,
            int outlineColor) {
        if (skinId == null || skinId.isEmpty() || "default".equals(skinId)) {
            context.method_25294(x, y, x + size, y + size, surfaceColor);
            drawOutline(context, x, y, size, outlineColor);
            return;
        }

        class_2960 id = registerPreview(skinId);
        if (id == null) {
            context.method_25294(x, y, x + size, y + size, surfaceColor);
            drawOutline(context, x, y, size, outlineColor);
            return;
        }

        // Draws the 8×8 region at (8, 8) of a 64×64 texture, stretched to size × size.
        context.method_25293(id, x, y, size, size, 8.0F, 8.0F, 8, 8, 64, 64);
        drawOutline(context, x, y, size, outlineColor);
    }

    private static void drawOutline(class_332 context, int x, int y, int size, int color) {
        context.method_25294(x, y, x + size, y + 1, color);
        context.method_25294(x, y + size - 1, x + size, y + size, color);
        context.method_25294(x, y, x + 1, y + size, color);
        context.method_25294(x + size - 1, y, x + size, y + size, color);
    }

    /**
     * Null or empty ids and ids with no cached texture do nothing. Otherwise the cache entry is
     * removed and the texture released, and any error is ignored.
     */
    public static void invalidate(String skinId) {
        if (skinId == null || skinId.isEmpty()) {
            return;
        }

        class_2960 id = PREVIEW_IDS.remove(skinId);
        if (id == null) {
            return;
        }

        class_310 client = class_310.method_1551();
        if (client != null) {
            try {
                client.method_1531().method_4615(id);
            } catch (Exception ignored) {
            }
        }
    }

    private static class_2960 registerPreview(String skinId) {
        // A cached id is returned without checking the file again.
        class_2960 cached = PREVIEW_IDS.get(skinId);
        if (cached != null) {
            return cached;
        }

        Path png = CustomSkins.getVariantsDir().resolve(skinId + ".png");
        if (!Files.isRegularFile(png)) {
            return null;
        }

        try (InputStream in = Files.newInputStream(png)) {
            class_1011 image = class_1011.method_4309(in);
            if (image == null) {
                return null;
            }

            // Cleans up the id the same way as the sky previews, with a hash suffix so distinct
            // skin ids get distinct texture ids.
            String safe = skinId.toLowerCase().replaceAll("[^a-z0-9_\\-]", "_");
            class_2960 id = class_2960.method_60655(X_x.MOD_ID, "skin_preview/" + safe + "_" + Integer.toHexString(skinId.hashCode()));
            class_1060 manager = class_310.method_1551().method_1531();
            manager.method_4616(id, new class_1043(image));
            PREVIEW_IDS.put(skinId, id);
            return id;
        } catch (Exception ignored) {
            // Any read or decode failure returns null without caching, so the next draw tries to
            // load the file again.
            return null;
        }
    }
}
