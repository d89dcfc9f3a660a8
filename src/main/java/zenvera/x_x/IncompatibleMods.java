/*
 * Checks a fixed list of mod ids against Fabric Loader and throws on the first one that is loaded.
 */
package zenvera.x_x;

import net.fabricmc.loader.api.FabricLoader;

import java.util.List;

public final class IncompatibleMods {
    // Mods that replace the same rendering paths that x_x's mixins change
    private static final List<String> MOD_IDS = List.of("optifabric", "citresewn");

    private IncompatibleMods() {
    }

    public static void crashIfPresent() {
        for (String id : MOD_IDS) {
            // Only the first match in list order is reported, so with both loaded the message
            // names optifabric.
            if (FabricLoader.getInstance().isModLoaded(id)) {
                throw new IllegalStateException("x_x is incompatible with the mod '" + id + "'. Remove one of them.");
            }
        }
    }
}
