// Stand-in for net.minecraft.resource.ResourcePackManager: the enabled packs, here every folder pack in <game dir>/resourcepacks.
package net.minecraft;

import net.fabricmc.loader.api.FabricLoader;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

public class class_3283 {
    public List<class_3262> method_29211() {
        List<class_3262> packs = new ArrayList<>();
        Path dir = FabricLoader.getInstance().getGameDir().resolve("resourcepacks");
        if (!Files.isDirectory(dir)) {
            return packs;
        }
        try (Stream<Path> folders = Files.list(dir)) {
            // Only folders count here; Minecraft also lists zip packs and keeps the player's
            // enabled choice.
            folders.filter(Files::isDirectory).sorted().forEach(folder -> {
                String name = folder.getFileName().toString();
                packs.add(new class_3259(new class_9224("file/" + name, class_2561.method_43470(name), class_5352.field_25347, Optional.empty()), folder));
            });
        } catch (IOException ignored) {
        }
        return packs;
    }
}
