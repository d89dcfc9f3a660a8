/*
 * Draws a cape image as a GUI thumbnail, building a texture once per cape file and reusing it
 * until the file changes. drawPreview calls register, which resolves the file through CustomCapes,
 * centre-crops it to a 100:160 aspect and registers a 100x160 image with the client's texture
 * manager. A changed file key makes invalidate drop the old texture before the rebuild. For a null
 * or "default" id, or any load failure, a filled box with an outline is drawn instead.
 */
package zenvera.x_x.gui;

import zenvera.x_x.X_x;
import zenvera.x_x.util.CustomCapes;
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

final class CapePreviewRender {

    private static final int PREVIEW_W = 100;
    private static final int PREVIEW_H = 160;

    /**
     * Both maps are keyed by cape id and are updated or removed together, so a KEYS entry means
     * IDS holds the id built from that key.
     */
    private static final Map<String, class_2960> IDS = new HashMap<>();
    private static final Map<String, String> KEYS = new HashMap<>();

    private CapePreviewRender() {
    }

    static void drawPreview(class_332 context, String capeId, int x, int y, int width, int height,
                            int surfaceColor, int outlineColor) {
        if (capeId == null || "default".equals(capeId)) {
            context.method_25294(x, y, x + width, y + height, surfaceColor);
            context.method_49601(x, y, width, height, outlineColor);
            return;
        }

        class_2960 texture = register(capeId);
        if (texture == null) {
            context.method_25294(x, y, x + width, y + height, surfaceColor);
            context.method_49601(x, y, width, height, outlineColor);
            return;
        }

        context.method_25293(texture, x, y, width, height, 0.0f, 0.0f, PREVIEW_W, PREVIEW_H, PREVIEW_W, PREVIEW_H);
        context.method_49601(x, y, width, height, outlineColor);
    }

    private static class_2960 register(String capeId) {
        Path source = CustomCapes.resolveVariantPath(capeId);
        if (source == null || !Files.isRegularFile(source)) {
            return null;
        }

        String key = source.toString();
        try {
            // Appending the modified time and size gives an edited file a new key, which triggers
            // a rebuild; if either read fails, the key is just the path.
            key = key + "|" + Files.getLastModifiedTime(source).toMillis() + "|" + Files.size(source);
        } catch (Exception ignored) {
        }

        if (key.equals(KEYS.get(capeId))) {
            return IDS.get(capeId);
        }

        invalidate(capeId);

        class_1011 original = null;
        class_1011 preview = null;
        try {
            original = ImageIoNativeImages.load(source);
            int sourceWidth = original.method_4307();
            int sourceHeight = original.method_4323();
            int cropX;
            int cropY;
            int cropWidth;
            int cropHeight;

            // Compares aspect ratios without division. For a 64x32 source, 64*160=10240 >=
            // 32*100=3200, so it is wider than 100:160: cropHeight=32, cropWidth=32*100/160=20,
            // cropX=(64-20)/2=22. A 100x400 source instead gives cropWidth=100, cropHeight=160,
            // cropY=120.
            if ((long) sourceWidth * PREVIEW_H >= (long) sourceHeight * PREVIEW_W) {
                cropHeight = sourceHeight;
                cropWidth = Math.max(1, sourceHeight * PREVIEW_W / PREVIEW_H);
                cropX = (sourceWidth - cropWidth) / 2;
                cropY = 0;
            } else {
                cropWidth = sourceWidth;
                cropHeight = Math.max(1, sourceWidth * PREVIEW_H / PREVIEW_W);
                cropX = 0;
                cropY = (sourceHeight - cropHeight) / 2;
            }

            preview = new class_1011(class_1011.class_1012.field_4997, PREVIEW_W, PREVIEW_H, true);
            original.method_4300(cropX, cropY, cropWidth, cropHeight, preview);
            // Closed and nulled as soon as it is copied, so the finally block does not close it a
            // second time.
            original.close();
            original = null;

            String safeId = capeId.toLowerCase().replaceAll("[^a-z0-9_\\-]", "_");
            if (safeId.isEmpty()) {
                safeId = "cape";
            }
            // The hash suffix separates ids whose sanitized forms match; "My Cape" and "my_cape"
            // both become my_cape.
            class_2960 id = class_2960.method_60655(X_x.MOD_ID, "dynamic/cape_preview/" + safeId + "_" + Integer.toHexString(capeId.hashCode()));

            class_310 client = class_310.method_1551();
            if (client == null) {
                preview.close();
                return null;
            }

            // Drops anything already registered under this id before registering the new texture,
            // using the same call invalidate uses.
            client.method_1531().method_4615(id);
            class_1043 texture = new class_1043(preview);
            // Ownership of the image passes to the texture object here; nulling preview stops
            // finally from closing it.
            preview = null;
            client.method_1531().method_4616(id, texture);
            texture.method_4524();

            IDS.put(capeId, id);
            KEYS.put(capeId, key);
            return id;
        } catch (Exception ignored) {
            return null;
        } finally {
            if (original != null) {
                original.close();
            }
            if (preview != null) {
                preview.close();
            }
        }
    }

    private static void invalidate(String capeId) {
        class_2960 id = IDS.remove(capeId);
        KEYS.remove(capeId);
        if (id != null && class_310.method_1551() != null) {
            try {
                class_310.method_1551().method_1531().method_4615(id);
            } catch (Exception ignored) {
            }
        }
    }
}
