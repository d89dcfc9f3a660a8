/*
 * Holds one rule's armour texture ids in an immutable map. fromMap keeps only keys that are empty
 * or contain layer_ and returns null when nothing usable remains. get builds a layer_N[_overlay]
 * key, and resolveFromVanilla parses a vanilla texture's file name, trying the material-specific
 * key before falling back to get.
 */
package zenvera.x_x.util;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2960;

/**
 * The armour textures of one CIT rule, keyed as the rules write them: "" (one texture for all layers),
 * {@code layer_1}, {@code layer_2_overlay}, {@code <material>_layer_1} ...
 */
public final class OptifineCITArmorLayers {
    private final Map<String, class_2960> layers;

    private OptifineCITArmorLayers(Map<String, class_2960> layers) {
        this.layers = layers;
    }

    public static OptifineCITArmorLayers fromMap(Map<String, class_2960> map) {
        if (map == null) {
            return null;
        }
        Map<String, class_2960> usable = new HashMap<>();
        map.forEach((key, id) -> {
            if (key != null && id != null && (key.isEmpty() || key.contains("layer_"))) {
                usable.put(key, id);
            }
        });
        // An empty result gives null, so callers never hold a rule without textures.
        return usable.isEmpty() ? null : new OptifineCITArmorLayers(Map.copyOf(usable));
    }

    public class_2960 get(boolean secondLayer, String overlay) {
        // get(true, "overlay") looks up layer_2_overlay and get(false, null) looks up layer_1.
        String key = "layer_" + (secondLayer ? 2 : 1) + (overlay == null || overlay.isEmpty() ? "" : "_" + overlay);
        class_2960 id = layers.get(key);
        // The catch-all "" entry is used only when overlay is null.
        return id != null || overlay != null ? id : layers.get("");
    }

    /** Maps a vanilla armour texture ({@code textures/models/armor/<material>_layer_<1|2>[_overlay].png}) to this rule's. */
    public class_2960 resolveFromVanilla(class_2960 vanillaTexture) {
        if (vanillaTexture == null) {
            return null;
        }
        String name = vanillaTexture.method_12832();
        // Keeps the file name after the last slash.
        name = name.substring(name.lastIndexOf('/') + 1);
        if (!name.endsWith(".png")) {
            return null;
        }
        name = name.substring(0, name.length() - 4);
        int idx = name.lastIndexOf("_layer_");
        // Rejects names with no _layer_ and names with nothing before it, where idx is 0.
        if (idx <= 0) {
            return null;
        }
        // For iron_layer_2_overlay, idx is 4, suffix is layer_2_overlay, overlay is true and layer
        // is layer_2; iron_layer_2_overlay is tried first, then layer_2_overlay.
        String suffix = name.substring(idx + 1);
        boolean overlay = suffix.endsWith("_overlay");
        String layer = overlay ? suffix.substring(0, suffix.length() - "_overlay".length()) : suffix;
        if (!layer.equals("layer_1") && !layer.equals("layer_2")) {
            return null;
        }
        class_2960 id = layers.get(name);
        return id != null ? id : get(layer.equals("layer_2"), overlay ? "overlay" : null);
    }
}
