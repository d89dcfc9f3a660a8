package zenvera.x_x.util;

import zenvera.x_x.config.ConfigManager;

import java.nio.file.Path;

/** Where the OptiFine compat code writes: generated files go into the x_x pack, the only folder added as a pack. */
public final class OptifineCompatResources {
    private OptifineCompatResources() {
    }

    public static Path getPackRoot() {
        return XxResourcePack.getPackRoot();
    }

    public static Path getConfigDir() {
        return ConfigManager.getConfigDir();
    }
}
