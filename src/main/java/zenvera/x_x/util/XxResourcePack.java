/*
 * Places the mod's resource pack folder at resource_pack under the config directory, creates its
 * assets folder on request, and reports whether any regular file exists anywhere beneath assets.
 */
package zenvera.x_x.util;

import zenvera.x_x.config.ConfigManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

public final class XxResourcePack {
    private XxResourcePack() {
    }

    public static Path getPackRoot() {
        return ConfigManager.getConfigDir().resolve("resource_pack");
    }

    public static void ensurePackExists() {
        // Parent folders are created as needed and an existing folder is fine; an IO error is
        // ignored.
        try {
            Files.createDirectories(getPackRoot().resolve("assets"));
        } catch (IOException ignored) {
        }
    }

    public static boolean hasPackContent() {
        Path assets = getPackRoot().resolve("assets");
        if (!Files.isDirectory(assets)) {
            return false;
        }
        // An assets tree holding only folders, or a walk that fails, counts as no content.
        try (Stream<Path> files = Files.walk(assets)) {
            return files.anyMatch(Files::isRegularFile);
        } catch (IOException e) {
            return false;
        }
    }
}
