/*
 * Builds per-item texture and model overrides inside a generated resource pack, using PNG variants
 * kept under the config directory. getAllTextureIds lists the variants that can be chosen.
 * applyOverrides takes three maps keyed by item id and first deletes every PNG and item model JSON
 * it generated before. Then, for each item, it either copies a vanilla item model under that
 * item's name (model mode), or copies the chosen PNG to a private item/item_switch path and writes
 * an item model JSON that points at it. Vanilla model data is read through
 * VanillaResourcePackHolder, and reloadClientResources only hands off to
 * DeferredResourceReload.request.
 */
package zenvera.x_x.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import zenvera.x_x.config.ConfigManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.class_1011;
import net.minecraft.class_2960;
import net.minecraft.class_3262;
import net.minecraft.class_3264;
import net.minecraft.class_7367;

public final class CustomItemTextures {

    /**
     * Variant PNGs live at
     * <config>/custom_textures/assets/minecraft/textures/item/custom_textures, because
     * getVariantsDir joins both constants onto the config dir.
     */
    private static final String VARIANTS_FOLDER = "custom_textures";
    private static final String VARIANTS_SUBFOLDER = "assets/minecraft/textures/item/custom_textures";
    /**
     * These paths are resolved against the pack root, and applyOverrides clears the PNG or JSON
     * files in each of them on every call, so anything placed there by other means is deleted too.
     */
    private static final String ACTIVE_ITEM_TEXTURES_SUBFOLDER = "assets/minecraft/textures/item";
    private static final String ACTIVE_BLOCK_TEXTURES_SUBFOLDER = "assets/minecraft/textures/block";
    private static final String ACTIVE_ENTITY_TEXTURES_SUBFOLDER = "assets/minecraft/textures/entity";
    private static final String ACTIVE_ITEM_MODELS_SUBFOLDER = "assets/minecraft/models/item";

    private CustomItemTextures() {
    }

    public static Path getConfigDir() {
        return ConfigManager.getConfigDir();
    }

    public static Path getPackRoot() {
        return XxResourcePack.getPackRoot();
    }

    public static Path getVariantsDir() {
        return getConfigDir().resolve(VARIANTS_FOLDER).resolve(VARIANTS_SUBFOLDER);
    }

    /**
     * Creates the variants directory before asking XxResourcePack to create the pack; an
     * IOException from createDirectories skips the pack step, and both failures are ignored, so
     * callers cannot tell whether either exists.
     */
    public static void ensureFolderExists() {
        try {
            Files.createDirectories(getVariantsDir());
            XxResourcePack.ensurePackExists();
        } catch (IOException ignored) {
        }
    }

    /**
     * Returns "default" first, then each PNG's file name minus its four-character extension,
     * sorted case-insensitively; for example, files b.png, A.PNG and notes.txt give [default, A,
     * b]. A missing directory, or an IOException while opening the listing, yields only [default].
     */
    public static List<String> getAllTextureIds() {
        List<String> out = new ArrayList<>();
        out.add("default");
        Path variants = getVariantsDir();
        if (!Files.isDirectory(variants)) {
            return out;
        }

        try (Stream<Path> list = Files.list(variants)) {
            list.filter(p -> Files.isRegularFile(p) && p.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".png"))
                .map(p -> {
                    String name = p.getFileName().toString();
                    return name.substring(0, name.length() - 4);
                })
                .filter(id -> !id.isEmpty())
                .sorted(String.CASE_INSENSITIVE_ORDER)
                .forEach(out::add);
        } catch (IOException ignored) {
        }

        return out;
    }

    /**
     * Only "default" gets a different label; every other id is shown as its file name stem.
     */
    public static String getDisplayName(String textureId) {
        if ("default".equals(textureId)) return "Vanilla";
        return textureId;
    }

    /**
     * Rebuilds all generated overrides from scratch: itemToTexture maps an item to a variant id,
     * itemToModelSource maps an item to the vanilla item whose model it borrows, and
     * itemToUseModelMode turns model mode on per item. A null map is treated as empty.
     * IOExceptions are caught and ignored; one thrown mid-loop stops the remaining items without
     * undoing files already written.
     */
    public static void applyOverrides(
        Map<String, String> itemToTexture,
        Map<String, String> itemToModelSource,
        Map<String, Boolean> itemToUseModelMode
    ) {
        ensureFolderExists();

        // This is the parent of the item texture dir, i.e. <pack>/assets/minecraft/textures, so
        // private paths such as item/item_switch/foo land where their minecraft: references point.
        Path textureRootDir = getPackRoot().resolve(ACTIVE_ITEM_TEXTURES_SUBFOLDER).getParent();
        Path itemDir = getPackRoot().resolve(ACTIVE_ITEM_TEXTURES_SUBFOLDER);
        Path blockDir = getPackRoot().resolve(ACTIVE_BLOCK_TEXTURES_SUBFOLDER);
        Path entityDir = getPackRoot().resolve(ACTIVE_ENTITY_TEXTURES_SUBFOLDER);
        Path modelItemDir = getPackRoot().resolve(ACTIVE_ITEM_MODELS_SUBFOLDER);
        try {
            // Clear previously generated overrides before writing the current set
            for (Path dir : new Path[]{itemDir, itemDir.resolve("item_switch"), blockDir}) {
                if (Files.exists(dir)) {
                    try (Stream<Path> list = Files.list(dir)) {
                        list.filter(p -> Files.isRegularFile(p) && p.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".png"))
                            .forEach(p -> {
                                try {
                                    Files.delete(p);
                                } catch (IOException ignored) {
                                }
                            });
                    }
                }
            }
            if (Files.exists(entityDir)) {
                try (Stream<Path> walk = Files.walk(entityDir)) {
                    walk.filter(p -> Files.isRegularFile(p) && p.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".png"))
                        .forEach(p -> {
                            try {
                                Files.delete(p);
                            } catch (IOException ignored) {
                            }
                        });
                }
            }
            // Every item model JSON in the pack is deleted, including model-mode copies, so an
            // item left out of the new maps gets no generated model.
            if (Files.exists(modelItemDir)) {
                try (Stream<Path> list = Files.list(modelItemDir)) {
                    list.filter(p -> Files.isRegularFile(p) && p.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".json"))
                        .forEach(p -> {
                            try {
                                Files.delete(p);
                            } catch (IOException ignored) {
                            }
                        });
                }
            }

            // The work set is the union of items with a texture entry and items whose model-mode
            // flag is true; an item whose flag is false or null and that has no texture entry is
            // skipped.
            Set<String> itemIds = new HashSet<>();
            if (itemToTexture != null) {
                itemIds.addAll(itemToTexture.keySet());
            }
            if (itemToUseModelMode != null) {
                for (Map.Entry<String, Boolean> modeEntry : itemToUseModelMode.entrySet()) {
                    if (modeEntry.getValue() != null && modeEntry.getValue()) {
                        itemIds.add(modeEntry.getKey());
                    }
                }
            }
            // This return comes after the clean-up, so calling with empty or null maps removes
            // every previous override.
            if (itemIds.isEmpty()) {
                return;
            }

            Files.createDirectories(itemDir);
            Files.createDirectories(blockDir);
            Files.createDirectories(modelItemDir);
            boolean blankFireworkStarOverlay = false;

            for (String itemId : itemIds) {
                if (itemId == null || itemId.isEmpty()) continue;

                // Lowercases and turns every other character outside a-z, 0-9 and underscore into
                // an underscore, e.g. "Diamond-Sword" becomes "diamond_sword"; this name is used
                // for all output files.
                String safeItemId = itemId.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]", "_");
                if (safeItemId.isEmpty()) continue;

                boolean useModelMode = itemToUseModelMode != null && itemToUseModelMode.getOrDefault(itemId, false);
                // Model mode takes precedence over any texture entry for the same item: it copies
                // the vanilla model JSON of the itemToModelSource entry (or of the item itself) to
                // <safeItemId>.json and copies no PNG.
                if (useModelMode) {
                    String modelSourceItem = itemId;
                    if (itemToModelSource != null) {
                        String configured = itemToModelSource.get(itemId);
                        if (configured != null && !configured.isEmpty()) {
                            modelSourceItem = configured;
                        }
                    }
                    String sourceModelId = modelSourceItem.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]", "_");
                    if (sourceModelId.isEmpty()) continue;
                    copyItemModelJsonToOverride(sourceModelId, safeItemId, modelItemDir);
                    continue;
                }

                // A missing, empty or "default" choice leaves the item without an override, as
                // does a variant whose PNG no longer exists.
                String textureId = itemToTexture == null ? null : itemToTexture.get(itemId);
                if (textureId == null || textureId.isEmpty() || "default".equals(textureId)) {
                    continue;
                }

                Path source = getVariantsDir().resolve(textureId + ".png");
                if (!Files.isRegularFile(source)) continue;

                // The chosen PNG goes to
                // <pack>/assets/minecraft/textures/item/item_switch/<safeItemId>.png, e.g.
                // item_switch/diamond_sword.png, which the model refers to as
                // minecraft:item/item_switch/diamond_sword.
                String privateTexturePath = "item/item_switch/" + safeItemId;
                Path privateTextureOutput = textureRootDir.resolve(privateTexturePath + ".png");
                Path privateParent = privateTextureOutput.getParent();
                if (privateParent != null) {
                    Files.createDirectories(privateParent);
                }
                Files.copy(source, privateTextureOutput, StandardCopyOption.REPLACE_EXISTING);

                // An optional companion file <variant>_aligned.png is copied as
                // <safeItemId>_aligned.png; whether it exists decides if references ending in
                // _aligned get their own target.
                Path alignedSource = getVariantsDir().resolve(textureId + "_aligned.png");
                boolean hasAlignedVariant = Files.isRegularFile(alignedSource);
                if (hasAlignedVariant) {
                    Path alignedOut = textureRootDir.resolve(privateTexturePath + "_aligned.png");
                    Files.copy(alignedSource, alignedOut, StandardCopyOption.REPLACE_EXISTING);
                }

                writeTextureModeItemModelJson(itemId, safeItemId, privateTexturePath, hasAlignedVariant, modelItemDir);
                // The flag defers writing firework_star_overlay.png until after the loop, so it is
                // written once and only when firework_star got a texture override; the next call
                // deletes it with the other item PNGs.
                if ("firework_star".equals(safeItemId)) {
                    blankFireworkStarOverlay = true;
                }
            }
            if (blankFireworkStarOverlay) {
                writeBlankItemTexture(itemDir.resolve("firework_star_overlay.png"));
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * Writes the source item's vanilla model bytes unchanged under the target item's name, so the
     * target uses the source's model and textures. Does nothing if the vanilla model cannot be
     * opened, and any exception is ignored.
     */
    private static void copyItemModelJsonToOverride(String sourceModelItemId, String targetItemId, Path modelItemDir) {
        try {
            // try-with-resources accepts a null resource and skips closing it, so the null check
            // inside is enough.
            try (InputStream in = openVanillaItemModelStream(sourceModelItemId)) {
                if (in == null) return;
                Files.copy(in, modelItemDir.resolve(targetItemId + ".json"), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns an open stream for minecraft:models/item/<id>.json from the pack held by
     * VanillaResourcePackHolder, or null when there is no id, no pack, no supplier, or opening
     * throws. The caller owns the stream and must close it.
     */
    private static InputStream openVanillaItemModelStream(String sourceModelItemId) {
        if (sourceModelItemId == null || sourceModelItemId.isEmpty()) {
            return null;
        }
        class_3262 pack = VanillaResourcePackHolder.get();
        if (pack == null) {
            return null;
        }

        class_2960 id = class_2960.method_60655(
            "minecraft",
            "models/item/" + sourceModelItemId + ".json"
        );

        try {
            class_7367<InputStream> supplier = pack.method_14405(class_3264.field_14188, id);
            if (supplier == null) {
                return null;
            }
            return supplier.get();
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Starts from the item's vanilla model, or a minecraft:item/generated model when none can be
     * read, points its textures at the private copy and writes the result to <safeItemId>.json.
     */
    private static void writeTextureModeItemModelJson(
        String itemId,
        String safeItemId,
        String texturePath,
        boolean hasAlignedVariant,
        Path modelItemDir
    ) {
        JsonObject modelJson = readVanillaItemModelJson(itemId);
        if (modelJson == null) {
            modelJson = new JsonObject();
            modelJson.addProperty("parent", "minecraft:item/generated");
        }

        // Models rendered as builtin entities are replaced by a flat generated model
        boolean forceGeneratedParent = false;
        // After lowercasing and trimming, both "builtin/entity" and any namespaced form such as
        // "minecraft:builtin/entity" match; a parent that is not a string throws, and the model is
        // left as is.
        if (modelJson.has("parent")) {
            try {
                String parent = modelJson.get("parent").getAsString();
                if (parent != null && !parent.isEmpty()) {
                    String normalizedParent = parent.toLowerCase(Locale.ROOT).trim();
                    if ("builtin/entity".equals(normalizedParent) || normalizedParent.endsWith(":builtin/entity")) {
                        forceGeneratedParent = true;
                    }
                }
            } catch (Exception ignored) {
            }
        }
        // The replacement drops every other property of the vanilla model, including its textures.
        if (forceGeneratedParent) {
            JsonObject generatedModel = new JsonObject();
            generatedModel.addProperty("parent", "minecraft:item/generated");
            modelJson = generatedModel;
        }

        JsonObject textures;
        // A textures value that is not an object is replaced by an empty object.
        if (modelJson.has("textures") && modelJson.get("textures").isJsonObject()) {
            textures = modelJson.getAsJsonObject("textures");
        } else {
            textures = new JsonObject();
            modelJson.add("textures", textures);
        }

        String namespacedBase = "minecraft:" + texturePath;

        if (forceGeneratedParent) {
            textures.addProperty("layer0", namespacedBase);
            textures.addProperty("particle", namespacedBase);

            try {
                Files.createDirectories(modelItemDir);
                Files.writeString(
                    modelItemDir.resolve(safeItemId + ".json"),
                    modelJson.toString() + "\n",
                    StandardCharsets.UTF_8
                );
            } catch (Exception ignored) {
            }
            return;
        }

        // Redirect every concrete texture reference (not "#variable" ones) to the private texture
        boolean replacedAnyConcreteTexture = false;
        // Iterates over a copy of the entries because addProperty writes back into textures inside
        // the loop. For example, with texturePath item/item_switch/bow, {layer0:
        // minecraft:item/bow, particle: #layer0} becomes {layer0: minecraft:item/item_switch/bow,
        // particle: #layer0}.
        for (Map.Entry<String, JsonElement> e : new ArrayList<>(textures.entrySet())) {
            if (e.getValue() == null || !e.getValue().isJsonPrimitive()) continue;
            String value = e.getValue().getAsString();
            if (value == null || value.isEmpty() || value.startsWith("#")) {
                continue;
            }
            String mapped = mapToPrivateTexturePath(value, texturePath, hasAlignedVariant);
            textures.addProperty(e.getKey(), mapped);
            replacedAnyConcreteTexture = true;
        }

        // When there was no concrete reference to redirect, e.g. textures were absent or only
        // #references, layer0 is added so the private texture is used; particle is filled only if
        // the model has none.
        if (!replacedAnyConcreteTexture) {
            textures.addProperty("layer0", namespacedBase);
        }
        if (!textures.has("particle")) {
            textures.addProperty("particle", namespacedBase);
        }

        try {
            Files.createDirectories(modelItemDir);
            Files.writeString(
                modelItemDir.resolve(safeItemId + ".json"),
                modelJson.toString() + "\n",
                StandardCharsets.UTF_8
            );
        } catch (Exception ignored) {
        }
    }

    /**
     * Looks only at the file part of a reference, after the first colon and after the last slash.
     * Example: " minecraft:block/foo_aligned" trims to foo_aligned and returns true, while
     * "item/aligned_bar" returns false.
     */
    private static boolean textureReferencePathEndsWithAligned(String value) {
        if (value == null || value.isEmpty()) {
            return false;
        }
        String v = value.trim();
        int colon = v.indexOf(':');
        if (colon >= 0) {
            v = v.substring(colon + 1);
        }
        int slash = v.lastIndexOf('/');
        String file = slash >= 0 ? v.substring(slash + 1) : v;
        return file.endsWith("_aligned");
    }

    /**
     * Every concrete reference maps to the private texture, except one ending in _aligned, which
     * maps to the _aligned copy when hasAlignedVariant is true. With texturePath
     * item/item_switch/bow, minecraft:item/bow_aligned becomes
     * minecraft:item/item_switch/bow_aligned if that copy exists, otherwise
     * minecraft:item/item_switch/bow.
     */
    private static String mapToPrivateTexturePath(String originalValue, String texturePath, boolean hasAlignedVariant) {
        String namespacedBase = "minecraft:" + texturePath;
        if (textureReferencePathEndsWithAligned(originalValue)) {
            if (hasAlignedVariant) {
                return "minecraft:" + texturePath + "_aligned";
            }
            return namespacedBase;
        }
        return namespacedBase;
    }

    /**
     * Sanitises the id the same way applyOverrides does, then parses the vanilla model as UTF-8
     * JSON. Returns null when there is no model, or when the top level is not an object, because
     * getAsJsonObject then throws and the catch turns that into null.
     */
    private static JsonObject readVanillaItemModelJson(String itemId) {
        if (itemId == null || itemId.isEmpty()) {
            return null;
        }
        String safeItemId = itemId.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]", "_");
        if (safeItemId.isEmpty()) {
            return null;
        }
        try {
            try (InputStream in = openVanillaItemModelStream(safeItemId)) {
                if (in == null) {
                    return null;
                }
                try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    return JsonParser.parseReader(reader).getAsJsonObject();
                }
            }
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Creates a 16 by 16 class_1011 and saves it to output with method_4314; an IOException is
     * ignored.
     */
    private static void writeBlankItemTexture(Path output) {
        try (class_1011 blank = new class_1011(16, 16, true)) {
            blank.method_4314(output);
        } catch (IOException ignored) {
        }
    }

    /**
     * Passes no follow-up action to DeferredResourceReload.request, unlike the skin reload in
     * CustomSkins.
     */
    public static void reloadClientResources() {
        DeferredResourceReload.request();
    }
}
