/*
 * Keeps per-item overrides, keyed by item id: a texture id, a model source item, an enabled flag
 * and a model-mode flag. They are stored as JSON in a hidden string setting. Getters read through
 * a map that is re-parsed only when the setting text changes. Setters mutate the map and write the
 * JSON back. syncItemSwitchResourcesIfNeeded hands the enabled entries to CustomItemTextures and
 * reloads client resources only if the generated files differ afterwards. Setters do not sync on
 * their own; saveAndSync and the enable/disable hooks do.
 */
package zenvera.x_x.module.impl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.StringSetting;
import zenvera.x_x.util.CustomItemTextures;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

public final class ItemSwitchModule extends Module {
    private static final Gson GSON = new Gson();
    /**
     * The type token makes Gson build a LinkedHashMap of ItemSwitch, which keeps entries in the
     * order they were added.
     */
    private static final Type ITEMS_TYPE = new TypeToken<LinkedHashMap<String, ItemSwitch>>() {
    }.getType();

    // What an item without a switch reads as
    private static final ItemSwitch NONE = new ItemSwitch();

    private static ItemSwitchModule instance;

    /**
     * No length cap, and the same always-false supplier the other hidden settings use.
     */
    private final StringSetting items = new StringSetting("items", "{}", Integer.MAX_VALUE, () -> false);

    /**
     * Parsed form of the setting, replaced whenever the setting text differs from parsedItems.
     */
    private Map<String, ItemSwitch> switches = new LinkedHashMap<>();
    /**
     * The JSON text the map was built from. It starts as null, so the first switches() call always
     * parses.
     */
    private String parsedItems;

    public ItemSwitchModule() {
        super("ItemSwitch", Category.ITEMS, 0xA7B8D5B5);
        instance = this;
        collectSettings();
    }

    public static ItemSwitchModule get() {
        return instance;
    }

    public Map<String, String> getItemTextureOverrides() {
        Map<String, String> out = new LinkedHashMap<>();
        // Unlike the sync step, this includes disabled entries, in the map's insertion order.
        switches().forEach((itemId, s) -> out.put(itemId, s.texture));
        return out;
    }

    public String getItemTexture(String itemId) {
        // Unknown items read from NONE, so they report texture "default", an empty model, enabled,
        // and model mode off, and no entry is added.
        return find(itemId).texture;
    }

    public void setItemTexture(String itemId, String textureId) {
        // entry creates a default record first when needed, so setting one field on a new item
        // also stores default values for the other three.
        entry(itemId).texture = textureId;
        changed();
    }

    public String getItemModelSource(String itemId) {
        return find(itemId).model;
    }

    public void setItemModelSource(String itemId, String sourceItemId) {
        entry(itemId).model = sourceItemId;
        changed();
    }

    public boolean isItemEnabled(String itemId) {
        return find(itemId).enabled;
    }

    public void setItemEnabled(String itemId, boolean enabled) {
        entry(itemId).enabled = enabled;
        changed();
    }

    public boolean isItemUsingModelMode(String itemId) {
        return find(itemId).modelMode;
    }

    public void setItemUsingModelMode(String itemId, boolean modelMode) {
        entry(itemId).modelMode = modelMode;
        changed();
    }

    public void removeItem(String itemId) {
        // Only an actual removal rewrites the setting and marks the config dirty.
        if (switches().remove(itemId) != null) {
            changed();
        }
    }

    public void save() {
        ConfigManager.save();
    }

    public void saveAndSync() {
        save();
        // Saves the config first, then rewrites the pack files.
        syncItemSwitchResourcesIfNeeded();
    }

    /** Writes the enabled switches into the x_x pack (none while the module is off); reloads only if files changed. */
    public void syncItemSwitchResourcesIfNeeded() {
        Map<String, String> textures = new HashMap<>();
        Map<String, String> models = new HashMap<>();
        Map<String, Boolean> modelModes = new HashMap<>();
        // While the module is off, the maps stay empty and applyOverrides receives no overrides at
        // all.
        if (isEnabled()) {
            switches().forEach((itemId, s) -> {
                if (s.enabled) {
                    textures.put(itemId, s.texture);
                    models.put(itemId, s.model);
                    modelModes.put(itemId, s.modelMode);
                }
            });
        }
        // Snapshots the generated files' bytes before and after applying. ByteBuffer equality
        // compares contents, so any changed, added or removed file triggers the reload.
        Map<Path, ByteBuffer> before = generatedFiles();
        CustomItemTextures.applyOverrides(textures, models, modelModes);
        if (!before.equals(generatedFiles())) {
            CustomItemTextures.reloadClientResources();
        }
    }

    @Override
    protected void onEnable() {
        syncItemSwitchResourcesIfNeeded();
    }

    @Override
    protected void onDisable() {
        syncItemSwitchResourcesIfNeeded();
    }

    private static Map<Path, ByteBuffer> generatedFiles() {
        Map<Path, ByteBuffer> files = new HashMap<>();
        Path root = CustomItemTextures.getPackRoot().resolve("assets/minecraft");
        if (!Files.isDirectory(root)) {
            return files;
        }
        // An I/O error ends the walk and returns whatever was read so far.
        try (Stream<Path> walk = Files.walk(root)) {
            // Casting the stream's iterator to Iterable lets a plain for loop propagate
            // readAllBytes' checked IOException to the surrounding catch.
            for (Path p : (Iterable<Path>) walk.filter(Files::isRegularFile)::iterator) {
                files.put(p, ByteBuffer.wrap(Files.readAllBytes(p)));
            }
        } catch (IOException ignored) {
        }
        return files;
    }

    // The per-item state lives in the hidden "items" setting as JSON, so it is saved and loaded with the config
    private Map<String, ItemSwitch> switches() {
        String json = items.getValue();
        // Re-parses only when the text has changed, for example after a config load replaced it.
        if (!json.equals(parsedItems)) {
            Map<String, ItemSwitch> parsed = null;
            try {
                // Malformed JSON is swallowed, and like a null result it leaves an empty map.
                parsed = GSON.fromJson(json, ITEMS_TYPE);
            } catch (RuntimeException ignored) {
            }
            switches = parsed != null ? parsed : new LinkedHashMap<>();
            parsedItems = json;
        }
        return switches;
    }

    private ItemSwitch find(String itemId) {
        return switches().getOrDefault(itemId, NONE);
    }

    private ItemSwitch entry(String itemId) {
        return switches().computeIfAbsent(itemId, id -> new ItemSwitch());
    }

    private void changed() {
        // Stores the serialised text as parsedItems as well, so the next switches() call sees
        // matching text and keeps the in-memory map instead of re-parsing it.
        parsedItems = GSON.toJson(switches);
        items.setValue(parsedItems);
        ConfigManager.markDirty();
    }

    private static final class ItemSwitch {
        /**
         * Defaults for new entries; NONE carries the same values.
         */
        String texture = "default";
        String model = "";
        boolean enabled = true;
        boolean modelMode;
    }
}
