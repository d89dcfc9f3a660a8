// Stand-in for Fabric Loader's FabricLoader: the game directory and the loaded mods.
package net.fabricmc.loader.api;

import net.fabricmc.api.EnvType;

import java.nio.file.Path;
import java.util.Optional;
import java.util.Set;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    /**
     * A fixed set, unlike Fabric Loader, where isModLoaded reports the mods actually found at
     * launch.
     */
    private static final Set<String> LOADED = Set.of("minecraft", "fabricloader", "fabric-api", "x_x");

    private Path gameDir = Path.of("run").toAbsolutePath();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public void setGameDir(Path gameDir) {
        this.gameDir = gameDir.toAbsolutePath();
    }

    public EnvType getEnvironmentType() {
        return EnvType.CLIENT;
    }

    public Path getGameDir() {
        return gameDir;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    public boolean isModLoaded(String id) {
        return LOADED.contains(id);
    }

    public Optional<ModContainer> getModContainer(String id) {
        return isModLoaded(id) ? Optional.of(new ModContainer()) : Optional.empty();
    }
}
