/*
 * Persists every module's enabled flag, key and settings as pretty-printed JSON in config.json,
 * inside a folder named after the mod id under Fabric's config directory. load reads the file into
 * the modules ModuleManager already holds, and save writes them all back. The volatile dirty flag
 * lets callers request a save with markDirty and flush it later with saveIfDirty. Because load
 * sets enabled flags silently, applyStartupHooks then turns each enabled module off silently and
 * back on through enable. ClickGuiModule is always written as disabled, and its saved flag is
 * never applied.
 */
package zenvera.x_x.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import zenvera.x_x.X_x;
import zenvera.x_x.gui.ClickGuiModule;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.ModuleManager;
import zenvera.x_x.module.setting.Setting;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public final class ConfigManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("x_x/config");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "config.json";

    /**
     * Set by markDirty; cleared only after a successful save or a load that parsed the file. A
     * failed save leaves it set, so the next saveIfDirty tries again.
     */
    private static volatile boolean dirty;

    private ConfigManager() {
    }

    public static Path getConfigDir() {
        return FabricLoader.getInstance().getConfigDir().resolve(X_x.MOD_ID);
    }

    public static Path getConfigFile() {
        return getConfigDir().resolve(FILE_NAME);
    }

    public static void load() {
        Path file = getConfigFile();
        // A missing file, or a directory at that path, keeps every module's current values and
        // leaves dirty untouched.
        if (!Files.isRegularFile(file)) {
            return;
        }
        JsonObject modules;
        try {
            // Any I/O error, malformed JSON or non-object root is caught below. A root without
            // "modules" gives null, while a non-object "modules" throws and is caught too.
            modules = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("modules");
        } catch (Exception e) {
            LOGGER.warn("Could not read {}, keeping defaults: {}", file, e.toString());
            return;
        }
        if (modules == null) {
            return;
        }
        // Only registered modules are looked up, so file entries with unknown names are ignored
        // and a module absent from the file keeps its state.
        for (Module module : ModuleManager.INSTANCE.getModules()) {
            JsonElement entry = modules.get(module.getName());
            if (entry == null || !entry.isJsonObject()) {
                continue;
            }
            JsonObject data = entry.getAsJsonObject();
            // A bad enabled or key value is logged and the module's settings are still read. If
            // enabled throws, key is not read.
            try {
                if (data.has("enabled") && !(module instanceof ClickGuiModule)) {
                    module.setEnabledSilently(data.get("enabled").getAsBoolean());
                }
                if (data.has("key")) {
                    module.setKey(data.get("key").getAsInt());
                }
            } catch (RuntimeException e) {
                LOGGER.warn("Bad state for module {}", module.getName(), e);
            }
            // A missing or non-object settings entry becomes an empty object, so each lookup below
            // is null and every setting keeps its value.
            JsonObject settings = data.has("settings") && data.get("settings").isJsonObject()
                    ? data.getAsJsonObject("settings") : new JsonObject();
            for (Setting setting : module.getSettings()) {
                JsonElement value = settings.get(setting.getName());
                // Absent or JSON-null values leave the setting unchanged. Each fromJson failure is
                // logged and confined to that one setting.
                if (value == null || value.isJsonNull()) {
                    continue;
                }
                try {
                    setting.fromJson(value);
                } catch (RuntimeException e) {
                    LOGGER.warn("Bad value for {}.{}", module.getName(), setting.getName(), e);
                }
            }
        }
        // Reached only after a parsed file, when memory now matches disk.
        dirty = false;
    }

    public static void applyStartupHooks() {
        // Enabled modules are collected before any toggling, so flag changes made by enable during
        // the second loop do not alter which modules are replayed.
        List<Module> enabled = new ArrayList<>();
        for (Module module : ModuleManager.INSTANCE.getModules()) {
            if (module.isEnabled()) {
                enabled.add(module);
            }
        }
        for (Module module : enabled) {
            // The flag is cleared silently first, so enable starts from a module marked disabled.
            module.setEnabledSilently(false);
            module.enable();
        }
    }

    public static void save() {
        JsonObject modules = new JsonObject();
        for (Module module : ModuleManager.INSTANCE.getModules()) {
            JsonObject data = new JsonObject();
            // ClickGuiModule is always stored as false.
            data.addProperty("enabled", module.isEnabled() && !(module instanceof ClickGuiModule));
            data.addProperty("key", module.getKey());
            JsonObject settings = new JsonObject();
            for (Setting setting : module.getSettings()) {
                JsonElement value = setting.toJson();
                // Settings whose toJson is JSON null are omitted. On load their names are absent,
                // so they keep their values.
                if (!value.isJsonNull()) {
                    settings.add(setting.getName(), value);
                }
            }
            data.add("settings", settings);
            modules.add(module.getName(), data);
        }
        JsonObject root = new JsonObject();
        root.add("modules", modules);
        Path file = getConfigFile();
        try {
            // Creates the config folder on first save. An IOException is logged and leaves dirty
            // set.
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(root), StandardCharsets.UTF_8);
            dirty = false;
        } catch (IOException e) {
            LOGGER.error("Could not save {}", file, e);
        }
    }

    /**
     * Writes only after markDirty or a failed save since the last successful load or save.
     */
    public static void saveIfDirty() {
        if (dirty) {
            save();
        }
    }

    public static void markDirty() {
        dirty = true;
    }
}
