/*
 * Produces recoloured copies of the two glint textures and caches them by id, together with the
 * colour they were built for. getTextureOverride rebuilds the cache whenever GlintModule's colour
 * differs from the cached one, while refresh builds it ahead of time only if nothing is cached
 * yet. invalidateCache closes and drops the textures. build reads each texture from the client's
 * resource manager, recolours its pixels with tint and wraps the image as a new texture.
 */
package zenvera.x_x.util;

import zenvera.x_x.module.impl.GlintModule;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1044;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_3300;

/** The enchantment glint textures recoloured to GlintModule's colour, built from the current resources. */
public final class GlintColourUtil {
    private static final class_2960[] GLINT_TEXTURES = {
            class_2960.method_60655("minecraft", "textures/misc/enchanted_glint_item.png"),
            class_2960.method_60655("minecraft", "textures/misc/enchanted_glint_entity.png")
    };
    /**
     * Holds textures only for ids that loaded successfully; an id missing here makes
     * getTextureOverride return null, which keeps the vanilla texture.
     */
    private static final Map<class_2960, class_1044> TINTED = new HashMap<>();
    /**
     * The colour the cache was built for, or null when nothing has been built since the last
     * invalidation.
     */
    private static Integer tintedColour;

    private GlintColourUtil() {
    }

    public static void invalidateCache() {
        // Each texture is closed before the map is cleared, so the dropped textures release their
        // resources.
        TINTED.values().forEach(class_1044::close);
        TINTED.clear();
        tintedColour = null;
    }

    public static void refresh() {
        if (GlintModule.isRuntimeEnabled() && tintedColour == null) {
            build(GlintModule.get().getColour());
        }
    }

    /** The recoloured texture to use in place of a vanilla glint texture, or null to keep the vanilla one. */
    public static class_1044 getTextureOverride(class_2960 id) {
        if (!GlintModule.isRuntimeEnabled() || !(id.equals(GLINT_TEXTURES[0]) || id.equals(GLINT_TEXTURES[1]))) {
            return null;
        }
        int colour = GlintModule.get().getColour();
        // The null check comes first because comparing a null Integer with an int would unbox it
        // and throw.
        if (tintedColour == null || tintedColour != colour) {
            invalidateCache();
            build(colour);
        }
        return TINTED.get(id);
    }

    private static void build(int colour) {
        // Set before the resource check, so if there is no resource manager the colour still
        // counts as built, and lookups return null until the colour changes or the cache is
        // invalidated.
        tintedColour = colour;
        class_310 client = class_310.method_1551();
        class_3300 resources = client != null ? client.method_1478() : null;
        if (resources == null) {
            return;
        }
        for (class_2960 id : GLINT_TEXTURES) {
            Optional<class_3298> resource = resources.method_14486(id);
            if (resource.isEmpty()) {
                // A missing texture is skipped and leaves no entry; an image that fails to load or
                // tint is skipped the same way by the catch below.
                continue;
            }
            try (InputStream in = resource.get().method_14482()) {
                class_1011 image = class_1011.method_4309(in);
                tint(image, colour);
                TINTED.put(id, new class_1043(image));
            } catch (Exception ignored) {
            }
        }
    }

    // Keeps each pixel's brightness and alpha, takes the hue from the colour (ARGB; NativeImage pixels are ABGR)
    static void tint(class_1011 image, int colour) {
        // The alpha byte scales the whole tint: 0xFF gives full colour, 0x80 about half, and 0
        // turns every pixel black while keeping its alpha.
        float strength = ((colour >>> 24) & 0xFF) / 255.0F;
        for (int y = 0; y < image.method_4323(); y++) {
            for (int x = 0; x < image.method_4307(); x++) {
                int abgr = image.method_4315(x, y);
                // Takes the brightest of the three colour channels, so their order within the
                // pixel does not matter here.
                int max = Math.max(abgr & 0xFF, Math.max((abgr >> 8) & 0xFF, (abgr >> 16) & 0xFF));
                // For example, a pixel with max 128 and strength 1 gives k ≈ 0.502, so a red
                // component of 255 becomes 128.
                float k = max / 255.0F * strength;
                int r = Math.round(((colour >> 16) & 0xFF) * k);
                int g = Math.round(((colour >> 8) & 0xFF) * k);
                int b = Math.round((colour & 0xFF) * k);
                // Writes the pixel back in ABGR: the original alpha is kept and red goes into the
                // low byte, as that format needs.
                image.method_4305(x, y, (abgr & 0xFF000000) | (b << 16) | (g << 8) | r);
            }
        }
    }
}
