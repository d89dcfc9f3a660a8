// Stand-in for Fabric Loader's ModContainer: the mod's files are its classpath resources.
package net.fabricmc.loader.api;

import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;

public final class ModContainer {
    /**
     * Searches the whole classpath, where Fabric searches only the mod's root paths; any failure
     * gives empty.
     */
    public Optional<Path> findPath(String file) {
        URL url = ModContainer.class.getClassLoader().getResource(file);
        if (url == null) {
            return Optional.empty();
        }
        try {
            URI uri = url.toURI();
            if ("jar".equals(uri.getScheme())) {
                try {
                    FileSystems.getFileSystem(uri);
                } catch (FileSystemNotFoundException e) {
                    FileSystems.newFileSystem(uri, Map.of());
                }
            }
            return Optional.of(Path.of(uri));
        } catch (Exception e) {
            return Optional.empty();
        }
    }
}
