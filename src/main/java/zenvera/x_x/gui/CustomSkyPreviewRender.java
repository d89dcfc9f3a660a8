/*
 * Loads sky preview images from disk, turns them into textures and draws them into boxes with a
 * one-pixel outline. Three static maps keyed by sky id share the cached texture id, a freshness
 * key and the image size. The entries are filled together in registerPreview and removed together
 * in invalidate. Each draw checks the image file's path, modification time and size, so an edited
 * image is loaded again on its next draw.
 */
package zenvera.x_x.gui;

import zenvera.x_x.X_x;
import zenvera.x_x.util.CustomSkyResources;
import zenvera.x_x.util.ImageIoNativeImages;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

public final class CustomSkyPreviewRender {
    private static final Map<String, class_2960> PREVIEW_IDS = new HashMap<>();
    private static final Map<String, String> PREVIEW_KEYS = new HashMap<>();
    private static final Map<String, int[]> PREVIEW_DIMENSIONS = new HashMap<>();

    private CustomSkyPreviewRender() {
    }

    public static void drawPreview(class_332 context, String skyId, int x, int y, int width, int height,
            int surfaceColor, int outlineColor) {
        // Null, empty and "default" ids get an empty box with an outline and no texture.
        if (skyId == null || skyId.isEmpty() || "default".equals(skyId)) {
            context.method_25294(x, y, x + width, y + height, surfaceColor);
            drawOutline(context, x, y, width, height, outlineColor);
            return;
        }

        class_2960 id = registerPreview(skyId);
        if (id == null) {
            context.method_25294(x, y, x + width, y + height, surfaceColor);
            drawOutline(context, x, y, width, height, outlineColor);
            return;
        }

        int[] dims = PREVIEW_DIMENSIONS.get(skyId);
        // Passes the stored width and height for both the region and the texture-size arguments.
        // If no size is stored, it falls back to 1.
        if (dims != null) {
            context.method_25293(id, x, y, width, height, 0.0F, 0.0F, dims[0], dims[1], dims[0], dims[1]);
        } else {
            context.method_25293(id, x, y, width, height, 0.0F, 0.0F, 1, 1, 1, 1);
        }

        drawOutline(context, x, y, width, height, outlineColor);
    }

    /**
     * Clears all three maps for the id and releases the texture through method_4615, ignoring any
     * error. After this, the next draw loads the image again.
     */
    public static void invalidate(String skyId) {
        if (skyId == null) {
            return;
        }

        class_2960 id = PREVIEW_IDS.remove(skyId);
        PREVIEW_KEYS.remove(skyId);
        PREVIEW_DIMENSIONS.remove(skyId);

        if (id != null) {
            class_310 client = class_310.method_1551();
            if (client != null) {
                try {
                    client.method_1531().method_4615(id);
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static void invalidateAll() {
        // Copies the keys first, because invalidate removes entries from PREVIEW_IDS while the
        // loop runs.
        for (String skyId : PREVIEW_IDS.keySet().toArray(new String[0])) {
            invalidate(skyId);
        }
    }

    private static void drawOutline(class_332 context, int x, int y, int width, int height, int color) {
        context.method_25294(x, y, x + width, y + 1, color);
        context.method_25294(x, y + height - 1, x + width, y + height, color);
        context.method_25294(x, y, x + 1, y + height, color);
        context.method_25294(x + width - 1, y, x + width, y + height, color);
    }

    private static class_2960 registerPreview(String skyId) {
        Path previewPath = CustomSkyResources.findPreviewImagePath(skyId);
        if (previewPath == null || !Files.isRegularFile(previewPath)) {
            return null;
        }

        // Modification time and size in the key make an edited image reload.
        String cacheKey = previewPath.toString();
        try {
            // If reading the time or size fails, the key is just the path.
            cacheKey += "|" + Files.getLastModifiedTime(previewPath).toMillis();
            cacheKey += "|" + Files.size(previewPath);
        } catch (Exception ignored) {
        }

        if (cacheKey.equals(PREVIEW_KEYS.get(skyId))) {
            return PREVIEW_IDS.get(skyId);
        }

        // A missing or changed key drops the old texture before loading. If loading then fails,
        // nothing is cached, so each later draw tries again.
        invalidate(skyId);

        class_1011 image = null;
        try {
            image = ImageIoNativeImages.load(previewPath);
            if (image == null) {
                return null;
            }

            int width = image.method_4307();
            int height = image.method_4323();
            // The id is lowercased and any character outside a-z, 0-9, _ and - becomes "_". The
            // hash suffix keeps apart ids that clean up to the same text, such as "My Sky" and "my
            // sky", which both become "my_sky".
            String safe = skyId.toLowerCase().replaceAll("[^a-z0-9_\\-]", "_");
            if (safe.isEmpty()) {
                safe = "sky";
            }

            class_2960 id = class_2960.method_60655(X_x.MOD_ID, "custom_sky_preview/" + safe + "_" + Integer.toHexString(skyId.hashCode()));
            class_310 client = class_310.method_1551();
            if (client == null) {
                image.close();
                return null;
            }

            // Releases any texture already held under this id, using the same call as invalidate,
            // before registering the new one.
            client.method_1531().method_4615(id);
            class_1043 texture = new class_1043(image);
            // The texture now owns the image, so it is cleared here to keep the catch block from
            // closing it.
            image = null;
            client.method_1531().method_4616(id, texture);
            texture.method_4524();

            PREVIEW_IDS.put(skyId, id);
            PREVIEW_KEYS.put(skyId, cacheKey);
            PREVIEW_DIMENSIONS.put(skyId, new int[] { width, height });
            return id;
        } catch (Exception ignored) {
            if (image != null) {
                image.close();
            }
            return null;
        }
    }
}
