/*
 * Compiles CIT properties files found in resource packs into per-item match rules, writes a
 * generated model JSON and copied PNG textures under the compat pack root for each item rule, and
 * answers per-stack lookups for a model id or a set of armor layer textures. compileFromPacks
 * reads each pack's optifine/cit and mcpatcher/cit trees into pending rules, turns them into
 * sorted compiled lists keyed by item id, publishes them through volatile static fields and then
 * bumps compileGeneration. enrichArmorLayersFromResourceManager can add armor rules afterwards
 * from a resource manager, but only while no armor rules exist yet. Every lookup goes through
 * resolveMatch, whose result is kept in a per-thread MatchCache that stays valid only while its
 * stored generation equals compileGeneration. clearCompiledData resets all state and deletes the
 * generated files.
 */
package zenvera.x_x.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.class_1091;
import net.minecraft.class_1738;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3262;
import net.minecraft.class_3264;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_7367;
import net.minecraft.class_7923;
import net.minecraft.class_9280;
import net.minecraft.class_9334;

/**
 * Holds only static state and is never instantiated; compiled data is replaced wholesale by
 * compileFromPacks, enrichArmorLayersFromResourceManager or clearCompiledData.
 */
public final class OptifineCITRuntime {
    /**
     * Item rules per item id, each list sorted narrowest stack range first. A new map is assigned
     * on each compile, and after it is published the shown code only reads it.
     */
    private static volatile Map<class_2960, List<CompiledItemRule>> compiledItemRulesByItem = Map.of();
    /**
     * Armor layer rules per item id, filled both from type=armor files and from the armor layers
     * attached to item rules, and extended by enrichArmorLayersFromResourceManager.
     */
    private static volatile Map<class_2960, List<CompiledArmorRule>> compiledArmorRulesByItem = Map.of();
    /**
     * Ids of the model files written by the last compile, all in the minecraft namespace under
     * optifine_cit/, in the order the rules were processed.
     */
    private static volatile List<class_2960> generatedModelIds = List.of();
    /**
     * True only when the item map is non-empty; matchItemRule returns null at once when false,
     * without touching the cache.
     */
    private static volatile boolean hasItemRulesFlag = false;
    /**
     * True when any armor layers were compiled, including layers that exist only on item rules. It
     * also gates enrichArmorLayersFromResourceManager, which does nothing while this is true.
     */
    private static volatile boolean hasArmorRulesFlag = false;
    /**
     * Incremented on every compile, clear and successful enrichment; a MatchCache entry is reused
     * only while its generation equals this value, so each bump invalidates the caches of all
     * threads.
     */
    private static volatile int compileGeneration = 0;
    /**
     * One cache per thread, holding the result for the last stack looked up on that thread.
     */
    private static final ThreadLocal<MatchCache> MATCH_CACHE = ThreadLocal.withInitial(MatchCache::new);

    private OptifineCITRuntime() {
    }

    /**
     * Resets to the empty state and deletes generated model and texture files. Only the calling
     * thread's cache is cleared directly; caches on other threads fail the generation check after
     * the bump.
     */
    public static void clearCompiledData() {
        compiledItemRulesByItem = Map.of();
        compiledArmorRulesByItem = Map.of();
        generatedModelIds = List.of();
        hasItemRulesFlag = false;
        hasArmorRulesFlag = false;
        compileGeneration++;
        MATCH_CACHE.get().clear();
        clearGeneratedModels();
    }

    /**
     * Returns the immutable list captured at publish time, empty before any compile or after a
     * clear.
     */
    public static List<class_2960> getGeneratedModelIds() {
        return generatedModelIds;
    }

    /**
     * True if either item rules or armor layers were compiled.
     */
    public static boolean hasCompiledRules() {
        return hasItemRulesFlag || hasArmorRulesFlag;
    }

    public static boolean hasArmorRules() {
        return hasArmorRulesFlag;
    }

    /**
     * Null-safe. True only when at least one item rule was compiled for this id, regardless of its
     * stack size, custom model data or name conditions.
     */
    public static boolean hasItemRulesFor(class_2960 itemId) {
        return itemId != null && compiledItemRulesByItem.containsKey(itemId);
    }

    /**
     * Lists the ids of generated CIT models already written to the pack directory.
     */
    public static List<class_2960> listGeneratedModelIdsFromDisk() {
        // Reads the directory compileFromPacks writes models into, so the result reflects whatever
        // json files currently exist there rather than the in-memory rule state.
        Path modelsDir = OptifineCompatResources.getPackRoot()
                .resolve("assets/minecraft/models/item/optifine_cit");
        if (!Files.isDirectory(modelsDir)) {
            return List.of();
        }

        List<class_2960> out = new ArrayList<>();
        // Only direct children are listed; a file foo.json becomes minecraft:optifine_cit/foo. A
        // listing failure keeps whatever ids were gathered before it.
        try (Stream<Path> list = Files.list(modelsDir)) {
            list.filter(Files::isRegularFile)
                .forEach(path -> {
                    String name = path.getFileName().toString();
                    if (!name.endsWith(".json")) {
                        return;
                    }
                    String base = name.substring(0, name.length() - ".json".length());
                    try {
                        // Names the id constructor rejects are skipped rather than aborting the
                        // scan.
                        out.add(class_2960.method_60655("minecraft", "optifine_cit/" + base));
                    } catch (Exception ignored) {
                        // Ignore invalid model file names.
                    }
                });
        } catch (Exception ignored) {
        }

        // Returns an immutable copy; the order follows the directory listing, which Files.list
        // does not guarantee.
        return out.isEmpty() ? List.of() : List.copyOf(out);
    }

    /**
     * Rebuilds all compiled rules from the packs in list order. Generated files are deleted first;
     * on null or empty input, or when an output directory can't be created, the state is reset to
     * empty instead of keeping the old rules.
     */
    public static void compileFromPacks(List<class_3262> packs) {
        clearGeneratedModels();
        if (packs == null || packs.isEmpty()) {
            clearCompiledData();
            return;
        }

        List<PendingItemRule> pendingItems = new ArrayList<>();
        List<PendingArmorRule> pendingArmor = new ArrayList<>();
        Path itemTexturesDir = OptifineCompatResources.getPackRoot()
                .resolve("assets/minecraft/textures/item/optifine_cit_runtime");
        Path armorTexturesDir = OptifineCompatResources.getPackRoot()
                .resolve("assets/minecraft/textures/models/armor/optifine_cit_runtime");
        try {
            Files.createDirectories(itemTexturesDir);
            Files.createDirectories(armorTexturesDir);
        } catch (IOException ignored) {
            clearCompiledData();
            return;
        }
        // A one-element array so the listing callbacks can increment one shared counter. It
        // numbers every copied texture, item t_N and armor a_N alike, e.g. a first item texture
        // t_0 then an armor layer a_1, so no two copies in one compile share a number.
        int[] textureCounter = {0};
        // Maps a key of kind, pack identity hash and source id to the generated id string, so a
        // texture used by several rules of the same pack is copied only once per compile.
        Map<String, String> runtimeTextureCache = new HashMap<>();

        // Both prefixes are read for every pack; rules from earlier packs and from optifine/cit
        // come first in the pending lists, which matters for ties after sorting.
        for (class_3262 pack : packs) {
            collectRulesFromPrefix(pack, "optifine/cit", pendingItems, pendingArmor, itemTexturesDir, armorTexturesDir, textureCounter, runtimeTextureCache);
            collectRulesFromPrefix(pack, "mcpatcher/cit", pendingItems, pendingArmor, itemTexturesDir, armorTexturesDir, textureCounter, runtimeTextureCache);
        }

        // Created only after collection; clearGeneratedModels at the start has already emptied it.
        Path modelsDir = OptifineCompatResources.getPackRoot().resolve("assets/minecraft/models/item/optifine_cit");
        try {
            Files.createDirectories(modelsDir);
        } catch (IOException ignored) {
            clearCompiledData();
            return;
        }

        Map<class_2960, List<CompiledItemRule>> itemById = new HashMap<>();
        List<class_2960> modelIds = new ArrayList<>();
        // Appended to each model name so rules for the same item get distinct files: rules at
        // positions 0 and 3 for minecraft:diamond_sword give diamond_sword_0.json and
        // diamond_sword_3.json. It advances only for rules whose item id parses.
        int modelCounter = 0;
        boolean anyArmor = false;
        for (PendingItemRule rule : pendingItems) {
            // Rules whose item id can't be parsed get neither a model nor a compiled item rule.
            class_2960 itemKey = parseItemKey(rule.itemId());
            if (itemKey == null) {
                continue;
            }

            String modelName = sanitize(rule.itemIdPath()) + "_" + (modelCounter++);
            Path modelOut = modelsDir.resolve(modelName + ".json");

            // The generated model inherits from the item's own model path in its namespace and
            // overrides only layer0, e.g. minecraft:bow gives the parent minecraft:item/bow.
            String parentModel = itemKey.method_12836() + ":item/" + rule.itemIdPath();

            // A failed write drops the rule entirely, so each compiled item rule here points at a
            // model file that was written.
            if (!writeGeneratedModel(modelOut, parentModel, rule.textureId())) {
                continue;
            }

            class_2960 modelId = class_2960.method_60655("minecraft", "optifine_cit/" + modelName);
            modelIds.add(modelId);

            // fromMap returning null means no usable layers; any non-null result marks armor as
            // present, and the same layers are also indexed as armor rules further down.
            OptifineCITArmorLayers armorLayers = OptifineCITArmorLayers.fromMap(rule.armorLayers());
            if (armorLayers != null) {
                anyArmor = true;
            }

            itemById.computeIfAbsent(itemKey, ignored -> new ArrayList<>())
                    .add(new CompiledItemRule(rule.minStack(), rule.maxStack(), rule.customModelData(), rule.nameMatcher(), modelId, armorLayers));
        }

        // Sorts by range width ascending, then by higher minimum first, so the most specific
        // stack-size rule is tried first: ranges 1-64, 1-10 and 5-5 are checked as 5-5, 1-10,
        // 1-64, and of two width-0 ranges 8-8 comes before 3-3. List.sort is stable, so equal
        // ranges keep pack order.
        for (List<CompiledItemRule> rules : itemById.values()) {
            rules.sort(
                    Comparator.comparingInt((CompiledItemRule r) -> r.maxStack - r.minStack)
                            .thenComparingInt(r -> -r.minStack)
            );
        }

        // Armor rules from pending armor entries are added before those taken from item rules, so
        // with equal ranges the stable sort keeps them ahead.
        Map<class_2960, List<CompiledArmorRule>> armorById = new HashMap<>();
        for (PendingArmorRule rule : pendingArmor) {
            // Entries with no layer textures are skipped before any parsing.
            if (rule.layerTextures().isEmpty()) {
                continue;
            }
            class_2960 itemKey = parseItemKey(rule.itemId());
            if (itemKey == null) {
                continue;
            }
            OptifineCITArmorLayers layers = OptifineCITArmorLayers.fromMap(rule.layerTextures());
            if (layers == null) {
                continue;
            }
            anyArmor = true;
            armorById.computeIfAbsent(itemKey, ignored -> new ArrayList<>())
                    .add(new CompiledArmorRule(rule.minStack(), rule.maxStack(), rule.customModelData(), rule.nameMatcher(), layers));
        }

        // Second pass over item rules: their armor layers are also indexed as armor rules, so
        // findArmorLayerMap can still find them when the item rule itself is not selected,
        // including rules whose model write failed above.
        for (PendingItemRule rule : pendingItems) {
            OptifineCITArmorLayers layers = OptifineCITArmorLayers.fromMap(rule.armorLayers());
            if (layers == null) {
                continue;
            }
            class_2960 itemKey = parseItemKey(rule.itemId());
            if (itemKey == null) {
                continue;
            }
            anyArmor = true;
            armorById.computeIfAbsent(itemKey, ignored -> new ArrayList<>())
                    .add(new CompiledArmorRule(rule.minStack(), rule.maxStack(), rule.customModelData(), rule.nameMatcher(), layers));
        }

        for (List<CompiledArmorRule> rules : armorById.values()) {
            rules.sort(
                    Comparator.comparingInt((CompiledArmorRule r) -> r.maxStack - r.minStack)
                            .thenComparingInt(r -> -r.minStack)
            );
        }

        // Publication replaces the old maps as a whole; empty results use the shared immutable
        // empties.
        compiledItemRulesByItem = itemById.isEmpty() ? Map.of() : itemById;
        compiledArmorRulesByItem = armorById.isEmpty() ? Map.of() : armorById;
        generatedModelIds = modelIds.isEmpty() ? List.of() : List.copyOf(modelIds);
        hasItemRulesFlag = !itemById.isEmpty();
        hasArmorRulesFlag = anyArmor;
        // Bumped after the new data is assigned, invalidating every thread's cached match.
        compileGeneration++;
        MATCH_CACHE.get().clear();
        // The first two counts are pending rules before filtering, and armorById.size() counts
        // distinct item ids, not rules.
        writeCitStatusDebug(pendingItems.size(), pendingArmor.size(), armorById.size());
    }

    /**
     * Tries the lenient parse first. If it returns null, splits at the first colon itself, or uses
     * the minecraft namespace when there is no colon, and returns null if that constructor throws.
     */
    private static class_2960 parseItemKey(String itemId) {
        if (itemId == null || itemId.isBlank()) {
            return null;
        }
        class_2960 parsed = class_2960.method_12829(itemId);
        if (parsed != null) {
            return parsed;
        }
        try {
            return itemId.contains(":")
                    ? class_2960.method_60655(itemId.substring(0, itemId.indexOf(':')), itemId.substring(itemId.indexOf(':') + 1))
                    : class_2960.method_60655("minecraft", itemId);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Writes a small key=value status file into the config directory; any failure is ignored so it
     * cannot affect compilation. itemRulesWithArmorLayers is recounted from the published item
     * map.
     */
    private static void writeCitStatusDebug(int itemRules, int armorPropertyRules, int armorItemIds) {
        try {
            Path out = OptifineCompatResources.getConfigDir().resolve("cit_status.txt");
            Files.createDirectories(out.getParent());
            int itemWithArmor = 0;
            for (List<CompiledItemRule> rules : compiledItemRulesByItem.values()) {
                for (CompiledItemRule rule : rules) {
                    if (rule.armorLayers != null) {
                        itemWithArmor++;
                    }
                }
            }
            String body = "itemRules=" + itemRules
                    + "\narmorPropertyRules=" + armorPropertyRules
                    + "\narmorIndexedItemIds=" + armorItemIds
                    + "\nitemRulesWithArmorLayers=" + itemWithArmor
                    + "\nhasArmorRules=" + hasArmorRulesFlag
                    + "\n";
            Files.writeString(out, body, StandardCharsets.UTF_8);
        } catch (Exception ignored) {
        }
    }

    /**
     * Load armor layers referenced by CIT properties from the active resource manager.
     */
    public static void enrichArmorLayersFromResourceManager(class_3300 manager) {
        // Runs only while no armor rules exist, so it fills in armor for a compile that produced
        // none; once it adds anything the flag turns true and later calls return at once.
        if (manager == null || hasArmorRulesFlag) {
            return;
        }

        Map<class_2960, class_3298> props = new LinkedHashMap<>();
        try {
            // Reads from the manager's merged view rather than single packs; both prefixes are
            // listed, optifine/cit first, and a listing failure aborts the whole pass.
            props.putAll(manager.method_14488("optifine/cit", id -> id.method_12832().endsWith(".properties")));
            props.putAll(manager.method_14488("mcpatcher/cit", id -> id.method_12832().endsWith(".properties")));
        } catch (Exception ignored) {
            return;
        }
        if (props.isEmpty()) {
            return;
        }

        // Starts from a copy of the current armor map so entries for untouched item ids carry
        // over.
        Map<class_2960, List<CompiledArmorRule>> armorById = new HashMap<>(compiledArmorRulesByItem);
        int added = 0;

        for (Map.Entry<class_2960, class_3298> entry : props.entrySet()) {
            class_2960 propId = entry.getKey();
            Properties properties = new Properties();
            try (InputStream in = entry.getValue().method_14482();
                 InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                properties.load(reader);
            } catch (Exception ignored) {
                continue;
            }

            String type = firstNonEmpty(properties, "type");
            // A missing or blank type counts as item; any type other than item or armor is
            // skipped.
            String typeNorm = type == null || type.isBlank() ? "item" : type.trim().toLowerCase(Locale.ROOT);
            if (!"item".equals(typeNorm) && !"armor".equals(typeNorm)) {
                continue;
            }

            String itemsRaw = firstNonEmpty(properties, "items", "matchItems", "matchitems");
            if (itemsRaw == null || itemsRaw.isBlank()) {
                continue;
            }
            List<String> itemIds = parseItemIds(itemsRaw);
            // Only files naming at least one armor item matter here, since the result feeds armor
            // rules only.
            if (!containsArmorItem(itemIds)) {
                continue;
            }

            Integer customModelData = parseOptionalCustomModelData(properties);
            NameMatcher nameMatcher = parseNameMatcher(properties);
            String stackRaw = firstNonEmpty(properties, "stackSize", "stacksize");
            List<Range> ranges = parseStackRanges(stackRaw);
            // No usable stackSize means a single rule covering 1-64, the full clamped range.
            if (ranges.isEmpty()) {
                ranges = Collections.singletonList(new Range(1, 64));
            }

            // Textures are used as ids the manager can load, with nothing copied to the pack root,
            // unlike compileFromPacks.
            Map<String, class_2960> layers = resolveArmorLayersFromManager(
                    manager,
                    propId.method_12832(),
                    properties,
                    itemIds,
                    "armor".equals(typeNorm)
            );
            if (layers.isEmpty()) {
                continue;
            }

            // Non-armor items listed in the same file get no armor rule.
            for (String itemId : itemIds) {
                if (guessMaterialFromItemId(itemId) == null) {
                    continue;
                }
                class_2960 itemKey = parseItemKey(itemId);
                if (itemKey == null) {
                    continue;
                }
                // Each item gets its own expanded map, so a generic texture stored under the empty
                // key fills that item's material-specific layer keys.
                Map<String, class_2960> expanded = expandArmorLayersForItem(itemId, layers);
                OptifineCITArmorLayers compact = OptifineCITArmorLayers.fromMap(expanded);
                if (compact == null) {
                    continue;
                }
                // One rule per stack range, so stackSize "1 5-10" yields a 1-1 and a 5-10 rule for
                // every armor item in the file.
                for (Range range : ranges) {
                    armorById.computeIfAbsent(itemKey, ignored -> new ArrayList<>())
                            .add(new CompiledArmorRule(range.min(), range.max(), customModelData, nameMatcher, compact));
                    added++;
                }
            }
        }

        // Nothing is published unless at least one rule was added; the sort, flag, generation bump
        // and cache clear mirror compileFromPacks.
        if (added > 0) {
            for (List<CompiledArmorRule> rules : armorById.values()) {
                rules.sort(
                        Comparator.comparingInt((CompiledArmorRule r) -> r.maxStack - r.minStack)
                                .thenComparingInt(r -> -r.minStack)
                );
            }
            compiledArmorRulesByItem = armorById;
            hasArmorRulesFlag = true;
            compileGeneration++;
            MATCH_CACHE.get().clear();
            // Here the second count is the number of armor rules added in this pass, not a count
            // of properties files.
            writeCitStatusDebug(
                    compiledItemRulesByItem.values().stream().mapToInt(List::size).sum(),
                    added,
                    armorById.size()
            );
        }
    }

    /**
     * Builds a layer-key to texture-id map from one properties file using three sources in
     * priority order: texture.<layer> keys, then for type=armor the plain texture key under the
     * empty key, then layer PNGs directly in the file's folder. Only ids the manager can find are
     * kept, and putIfAbsent stops later sources overwriting earlier ones.
     */
    private static Map<String, class_2960> resolveArmorLayersFromManager(
            class_3300 manager,
            String propertiesPath,
            Properties properties,
            List<String> itemIds,
            boolean armorType
    ) {
        Map<String, class_2960> out = new LinkedHashMap<>();

        for (Map.Entry<Object, Object> entry : properties.entrySet()) {
            String key = String.valueOf(entry.getKey());
            if (key == null || !key.startsWith("texture.")) {
                continue;
            }
            // For example texture.diamond_layer_1.png gives the layer name diamond_layer_1, and
            // below also fills the short key layer_1 if it is free.
            String layerName = key.substring("texture.".length()).trim().toLowerCase(Locale.ROOT);
            if (layerName.endsWith(".png")) {
                layerName = layerName.substring(0, layerName.length() - 4);
            }
            // For item-type files only keys that look like armor layers are used; type=armor
            // accepts any texture.* key.
            if (!armorType && !isArmorLayerKey(layerName)) {
                continue;
            }
            String value = String.valueOf(entry.getValue());
            if (value == null || value.isBlank()) {
                continue;
            }
            class_2960 tex = resolveTextureResourceId(propertiesPath, value.trim());
            if (tex != null && manager.method_14486(tex).isPresent()) {
                out.put(layerName, tex);
                // stripMaterialPrefix returns null for names without _layer_, such as layer_1
                // itself, so no short key is added for them.
                String shortKey = stripMaterialPrefix(layerName);
                if (shortKey != null) {
                    out.putIfAbsent(shortKey, tex);
                }
            }
        }

        if (armorType) {
            String generic = firstNonEmpty(properties, "texture");
            if (generic != null && !generic.isBlank()) {
                class_2960 tex = resolveTextureResourceId(propertiesPath, generic.trim());
                if (tex != null && manager.method_14486(tex).isPresent()) {
                    out.putIfAbsent("", tex);
                }
            }
        }

        // slash > 0 requires a folder part; that folder's PNGs are listed once per properties
        // file.
        int slash = propertiesPath.lastIndexOf('/');
        if (slash > 0) {
            String prefix = propertiesPath.substring(0, slash);
            try {
                Map<class_2960, class_3298> pngs = manager.method_14488(prefix, id -> id.method_12832().endsWith(".png"));
                List<String> materials = new ArrayList<>();
                for (String itemId : itemIds) {
                    String material = guessMaterialFromItemId(itemId);
                    if (material != null && !materials.contains(material)) {
                        materials.add(material);
                    }
                }

                for (class_2960 pngId : pngs.keySet()) {
                    String p = pngId.method_12832();
                    // Only files directly in that folder count; anything in a deeper subfolder is
                    // skipped.
                    String rel = p.startsWith(prefix + "/") ? p.substring(prefix.length() + 1) : null;
                    if (rel == null || rel.contains("/")) {
                        continue;
                    }
                    // Strips the four-character .png suffix, which the listing filter guarantees.
                    String file = rel.substring(0, rel.length() - 4).toLowerCase(Locale.ROOT);
                    String layerSuffix = null;
                    // For example iron_layer_2.png maps to layer_2, and with materials [iron] also
                    // to iron_layer_2; layer_1_overlay style names keep their overlay suffix.
                    if (file.endsWith("_layer_1_overlay") || file.equals("layer_1_overlay")) {
                        layerSuffix = "layer_1_overlay";
                    } else if (file.endsWith("_layer_2_overlay") || file.equals("layer_2_overlay")) {
                        layerSuffix = "layer_2_overlay";
                    } else if (file.endsWith("_layer_1") || file.equals("layer_1")) {
                        layerSuffix = "layer_1";
                    } else if (file.endsWith("_layer_2") || file.equals("layer_2")) {
                        layerSuffix = "layer_2";
                    }
                    if (layerSuffix == null) {
                        continue;
                    }
                    // A folder PNG never replaces an entry from a texture key, and the first PNG
                    // found for a suffix wins over later ones.
                    out.putIfAbsent(layerSuffix, pngId);
                    for (String material : materials) {
                        out.putIfAbsent(material + "_" + layerSuffix, pngId);
                    }
                }
            } catch (Exception ignored) {
            }
        }

        return out;
    }

    /**
     * Null when no item rules exist or none matches this stack.
     */
    public static class_2960 findModelForStack(class_1799 stack) {
        CompiledItemRule rule = matchItemRule(stack);
        return rule != null ? rule.modelId : null;
    }

    /**
     * Same match as findModelForStack, returning the class_1091 built once per rule with the
     * inventory variant.
     */
    public static class_1091 findModelIdentifierForStack(class_1799 stack) {
        CompiledItemRule rule = matchItemRule(stack);
        return rule != null ? rule.modelIdentifier : null;
    }

    /**
     * Shares the cache with matchItemRule: one resolveMatch fills both the item rule and the armor
     * layers, so a model lookup followed by an armor lookup for the same unchanged stack resolves
     * only once.
     */
    public static OptifineCITArmorLayers findArmorLayerMap(class_1799 stack) {
        if (stack == null || stack.method_7960() || !hasArmorRulesFlag) {
            return null;
        }

        MatchCache cache = MATCH_CACHE.get();
        if (cache.matches(stack, compileGeneration)) {
            return cache.armorLayers;
        }

        resolveMatch(stack, cache);
        return cache.armorLayers;
    }

    /**
     * Checks the per-thread cache before resolving; returns null when no item rules are compiled.
     */
    private static CompiledItemRule matchItemRule(class_1799 stack) {
        if (stack == null || stack.method_7960() || !hasItemRulesFlag) {
            return null;
        }

        MatchCache cache = MATCH_CACHE.get();
        if (cache.matches(stack, compileGeneration)) {
            return cache.itemRule;
        }

        resolveMatch(stack, cache);
        return cache.itemRule;
    }

    /**
     * Item rules are tried in sorted order: the first one whose stack range, custom model data and
     * name condition all pass and that has a name condition wins outright, while a matching rule
     * without a name condition is kept only as a fallback. Armor layers come from that pass, and
     * only if it found none are the separate armor rules searched with the same precedence.
     */
    private static void resolveMatch(class_1799 stack, MatchCache cache) {
        // Clearing first resets nameHash to 0, so matches skips the name comparison unless a name
        // is read below.
        cache.clear();
        cache.generation = compileGeneration;
        cache.stack = stack;
        // Counts below 1 are raised to 1 so they still fall inside the default 1-64 range.
        cache.count = Math.max(1, stack.method_7947());
        // Integer.MIN_VALUE stands for a stack without the custom model data component.
        cache.cmd = readCustomModelDataInt(stack);

        class_2960 itemId = class_7923.field_41178.method_10221(stack.method_7909());
        if (itemId == null) {
            return;
        }

        List<CompiledItemRule> itemRules = compiledItemRulesByItem.get(itemId);
        String displayName = null;
        CompiledItemRule itemFallback = null;
        OptifineCITArmorLayers armorFallback = null;

        if (itemRules != null) {
            // The display name is read only when some rule tests it; its hash is then remembered
            // so a renamed stack invalidates the cache.
            boolean needsName = false;
            for (CompiledItemRule rule : itemRules) {
                if (rule.nameMatcher != null) {
                    needsName = true;
                    break;
                }
            }
            if (needsName) {
                displayName = readDisplayName(stack);
                cache.nameHash = displayName.hashCode();
            }

            for (CompiledItemRule rule : itemRules) {
                if (cache.count < rule.minStack || cache.count > rule.maxStack) {
                    continue;
                }
                if (!matchesCustomModelDataInt(rule.customModelData, cache.cmd)) {
                    continue;
                }
                // When no name was read, only rules without a name condition can pass, since
                // matchesName treats a null matcher as a match.
                if (!matchesName(rule.nameMatcher, displayName == null ? "" : displayName)) {
                    continue;
                }
                // Name-conditioned rules beat unconditioned ones regardless of range order: an
                // unconditioned 1-1 rule and a named 1-64 rule both matching a single named item
                // resolve to the named rule, with the 1-1 rule kept only as fallback.
                if (rule.nameMatcher == null) {
                    if (itemFallback == null) {
                        itemFallback = rule;
                    }
                    if (armorFallback == null && rule.armorLayers != null) {
                        armorFallback = rule.armorLayers;
                    }
                    continue;
                }
                // Layers are taken only when this rule has them; otherwise the armor fallbacks
                // below apply.
                cache.itemRule = rule;
                if (rule.armorLayers != null) {
                    cache.armorLayers = rule.armorLayers;
                }
                break;
            }

            if (cache.itemRule == null) {
                cache.itemRule = itemFallback;
            }
            // Armor precedence after the loop: the winning rule's layers, then the first matching
            // unconditioned rule that has layers.
            if (cache.armorLayers == null) {
                cache.armorLayers = armorFallback;
                if (cache.armorLayers == null && cache.itemRule != null) {
                    cache.armorLayers = cache.itemRule.armorLayers;
                }
            }
        }

        // Armor rules are consulted only when the item pass gave no layers and armor rules exist.
        if (cache.armorLayers != null || !hasArmorRulesFlag) {
            return;
        }

        List<CompiledArmorRule> armorRules = compiledArmorRulesByItem.get(itemId);
        if (armorRules == null || armorRules.isEmpty()) {
            return;
        }

        // Reuses the name from the item pass when it was read; otherwise reads it only if an armor
        // rule tests it, and uses the empty string if none does.
        if (displayName == null) {
            boolean needsName = false;
            for (CompiledArmorRule rule : armorRules) {
                if (rule.nameMatcher != null) {
                    needsName = true;
                    break;
                }
            }
            if (needsName) {
                displayName = readDisplayName(stack);
                cache.nameHash = displayName.hashCode();
            } else {
                displayName = "";
            }
        }

        // Same precedence as the item pass: the first matching named rule returns at once,
        // otherwise the first matching unconditioned rule is used.
        OptifineCITArmorLayers fallback = null;
        for (CompiledArmorRule rule : armorRules) {
            if (cache.count < rule.minStack || cache.count > rule.maxStack) {
                continue;
            }
            if (!matchesCustomModelDataInt(rule.customModelData, cache.cmd)) {
                continue;
            }
            if (!matchesName(rule.nameMatcher, displayName)) {
                continue;
            }
            if (rule.nameMatcher != null) {
                cache.armorLayers = rule.layers;
                return;
            }
            if (fallback == null) {
                fallback = rule.layers;
            }
        }
        cache.armorLayers = fallback;
    }

    /**
     * Picks one texture from the stack's matched layer set using the layer and overlay arguments;
     * null when nothing matched.
     */
    public static class_2960 findArmorTexture(class_1799 stack, class_1738 item, boolean secondLayer, String overlay) {
        OptifineCITArmorLayers layers = findArmorLayerMap(stack);
        return layers != null ? layers.get(secondLayer, overlay) : null;
    }

    /**
     * Derives the layer from the vanilla texture path: a path containing _layer_2 selects the
     * second layer and one containing _overlay asks for the overlay, e.g. iron_layer_2.png gives
     * secondLayer true with no overlay, and leather_layer_1_overlay.png gives false with overlay.
     */
    public static class_2960 findArmorTextureForVanillaId(class_1799 stack, class_2960 vanilla) {
        if (vanilla == null) {
            return null;
        }
        OptifineCITArmorLayers layers = findArmorLayerMap(stack);
        if (layers == null) {
            return null;
        }
        String path = vanilla.method_12832();
        boolean secondLayer = path != null && path.contains("_layer_2");
        String overlay = path != null && path.contains("_overlay") ? "overlay" : null;
        return layers.get(secondLayer, overlay);
    }

    private static String guessMaterialFromLayerKey(String layerKey) {
        if (layerKey == null) {
            return null;
        }
        String k = layerKey.toLowerCase(Locale.ROOT);
        int idx = k.indexOf("_layer_");
        if (idx <= 0) {
            return null;
        }
        return k.substring(0, idx);
    }

    private static String guessMaterialFromItem(class_1792 item) {
        if (item instanceof class_1738 armorItem) {
            return armorItem.method_7686().method_40230()
                    .map(key -> key.method_29177().method_12832())
                    .orElse(null);
        }
        class_2960 id = class_7923.field_41178.method_10221(item);
        if (id == null) {
            return null;
        }
        return guessMaterialFromItemId(id.toString());
    }

    /**
     * Returns an armor material name for armor item ids, else null. The namespace is ignored, so
     * mymod:iron_boots also yields iron; golden_ and gold_ both give gold, turtle_helmet gives
     * turtle, and elytra passes the armor check but matches no prefix, so it returns null.
     */
    private static String guessMaterialFromItemId(String itemId) {
        if (itemId == null || itemId.isBlank()) {
            return null;
        }
        String path = itemId;
        int colon = path.indexOf(':');
        if (colon >= 0) {
            path = path.substring(colon + 1);
        }
        path = path.toLowerCase(Locale.ROOT);

        if (!isArmorItemPath(path)) {
            return null;
        }
        if (path.startsWith("leather_")) {
            return "leather";
        }
        if (path.startsWith("chainmail_")) {
            return "chainmail";
        }
        if (path.startsWith("iron_")) {
            return "iron";
        }
        if (path.startsWith("golden_") || path.startsWith("gold_")) {
            return "gold";
        }
        if (path.startsWith("diamond_")) {
            return "diamond";
        }
        if (path.startsWith("netherite_")) {
            return "netherite";
        }
        if (path.startsWith("turtle_")) {
            return "turtle";
        }
        return null;
    }

    /**
     * A path counts as armor by its suffix alone, so copper_boots passes here but gets no material
     * in guessMaterialFromItemId.
     */
    private static boolean isArmorItemPath(String path) {
        return path.endsWith("_helmet")
                || path.endsWith("_chestplate")
                || path.endsWith("_leggings")
                || path.endsWith("_boots")
                || "turtle_helmet".equals(path)
                || "elytra".equals(path);
    }

    /**
     * Feeds every resource under the prefix, in the minecraft namespace of the
     * class_3264.field_14188 type, to readPropertiesRule; if listing throws, the rest of that
     * prefix is skipped without notice.
     */
    private static void collectRulesFromPrefix(
            class_3262 pack,
            String prefix,
            List<PendingItemRule> itemOut,
            List<PendingArmorRule> armorOut,
            Path itemTexturesDir,
            Path armorTexturesDir,
            int[] textureCounter,
            Map<String, String> runtimeTextureCache
    ) {
        try {
            pack.method_14408(class_3264.field_14188, "minecraft", prefix,
                    (id, supplier) -> readPropertiesRule(pack, id, supplier, itemOut, armorOut, itemTexturesDir, armorTexturesDir, textureCounter, runtimeTextureCache)
            );
        } catch (Exception ignored) {
        }
    }

    /**
     * Turns one properties file into pending rules. type=armor files produce only armor rules;
     * item-type files produce item rules when a texture can be copied, plus armor rules for armor
     * items whenever layer textures were found. Each item id paired with each stack range becomes
     * one rule.
     */
    private static void readPropertiesRule(
            class_3262 pack,
            class_2960 id,
            class_7367<InputStream> supplier,
            List<PendingItemRule> itemOut,
            List<PendingArmorRule> armorOut,
            Path itemTexturesDir,
            Path armorTexturesDir,
            int[] textureCounter,
            Map<String, String> runtimeTextureCache
    ) {
        String path = id.method_12832();
        if (path == null || !path.endsWith(".properties")) {
            return;
        }

        Properties properties = new Properties();
        // Decoded as UTF-8, rather than the ISO-8859-1 that Properties.load uses for a raw
        // InputStream.
        try (InputStream in = supplier.get(); InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            properties.load(reader);
        } catch (Exception ignored) {
            return;
        }

        String type = firstNonEmpty(properties, "type");
        String typeNorm = type == null || type.isBlank() ? "item" : type.trim().toLowerCase(Locale.ROOT);
        if (!"item".equals(typeNorm) && !"armor".equals(typeNorm)) {
            return;
        }

        String itemsRaw = firstNonEmpty(properties, "items", "matchItems", "matchitems");
        if (itemsRaw == null || itemsRaw.isBlank()) {
            return;
        }
        List<String> itemIds = parseItemIds(itemsRaw);
        // parseItemIds drops purely numeric tokens, so a list of only numbers yields no rule.
        if (itemIds.isEmpty()) {
            return;
        }

        String stackRaw = firstNonEmpty(properties, "stackSize", "stacksize");
        List<Range> ranges = parseStackRanges(stackRaw);
        if (ranges.isEmpty()) {
            ranges = Collections.singletonList(new Range(1, 64));
        }

        Integer customModelData = parseOptionalCustomModelData(properties);
        NameMatcher nameMatcher = parseNameMatcher(properties);

        boolean armorType = "armor".equals(typeNorm);

        // Layer textures are gathered in priority order: explicit texture keys, then files named
        // after the properties file, texture or material, then any layer PNG in the folder; later
        // sources never overwrite keys already set.
        Map<String, class_2960> layerTextures = extractArmorLayerTextures(
                pack,
                path,
                properties,
                armorTexturesDir,
                textureCounter,
                runtimeTextureCache,
                itemIds,
                armorType
        );

        if (containsArmorItem(itemIds)) {
            Map<String, class_2960> discovered = discoverNearbyArmorLayers(
                    pack,
                    path,
                    properties,
                    itemIds,
                    armorTexturesDir,
                    textureCounter,
                    runtimeTextureCache
            );
            for (Map.Entry<String, class_2960> e : discovered.entrySet()) {
                layerTextures.putIfAbsent(e.getKey(), e.getValue());
            }
        }

        if (containsArmorItem(itemIds)) {
            Map<String, class_2960> folderLayers = scanFolderForArmorLayerPngs(
                    pack,
                    path,
                    itemIds,
                    armorTexturesDir,
                    textureCounter,
                    runtimeTextureCache
            );
            for (Map.Entry<String, class_2960> e : folderLayers.entrySet()) {
                layerTextures.putIfAbsent(e.getKey(), e.getValue());
            }
        }

        // type=armor files stop here and never produce an item model.
        if (armorType) {
            if (layerTextures.isEmpty()) {
                // No usable armor layer textures found; skip the rule.
                return;
            }
            for (String itemId : itemIds) {
                Map<String, class_2960> expanded = expandArmorLayersForItem(itemId, layerTextures);
                for (Range range : ranges) {
                    armorOut.add(new PendingArmorRule(itemId, range.min(), range.max(), customModelData, nameMatcher, expanded));
                }
            }
            return;
        }

        // Candidates are tried in order and the first that the pack can supply becomes the rule's
        // texture.
        List<String> textureCandidates = extractItemTextureCandidates(properties, path);
        if (textureCandidates.isEmpty() && layerTextures.isEmpty()) {
            return;
        }

        String textureId = null;
        if (!textureCandidates.isEmpty()) {
            textureId = prepareItemRuntimeTexture(pack, path, textureCandidates, itemTexturesDir, textureCounter, runtimeTextureCache);
        }
        // Without a copied texture no item rule is made, but layer textures may still become armor
        // rules below.
        if (textureId != null && !textureId.isBlank()) {
            for (String itemId : itemIds) {
                int colon = itemId.indexOf(':');
                String itemPath = colon >= 0 ? itemId.substring(colon + 1) : itemId;
                // Only armor items carry layers on the item rule; any other item gets an empty
                // map.
                boolean maybeArmorItem = guessMaterialFromItemId(itemId) != null;
                Map<String, class_2960> armorForItem = Map.of();
                if (maybeArmorItem && !layerTextures.isEmpty()) {
                    armorForItem = expandArmorLayersForItem(itemId, layerTextures);
                }
                for (Range range : ranges) {
                    itemOut.add(new PendingItemRule(
                            itemId,
                            itemPath,
                            range.min(),
                            range.max(),
                            customModelData,
                            nameMatcher,
                            textureId,
                            armorForItem
                    ));
                }
            }
        }

        // Armor items get standalone armor rules so their layers apply even when no item texture
        // could be copied.
        if (!layerTextures.isEmpty()) {
            for (String itemId : itemIds) {
                if (guessMaterialFromItemId(itemId) == null) {
                    continue;
                }
                Map<String, class_2960> expanded = expandArmorLayersForItem(itemId, layerTextures);
                if (expanded.isEmpty()) {
                    continue;
                }
                for (Range range : ranges) {
                    armorOut.add(new PendingArmorRule(itemId, range.min(), range.max(), customModelData, nameMatcher, expanded));
                }
            }
        }
    }

    /**
     * Some packs put armor layer PNGs directly next to the properties file without texture.* keys.
     * Scan the sibling folder (e.g. {@code armor/chainmail_layer_1.png}).
     */
    private static Map<String, class_2960> scanFolderForArmorLayerPngs(
            class_3262 pack,
            String propertiesPath,
            List<String> itemIds,
            Path armorTexturesDir,
            int[] textureCounter,
            Map<String, String> runtimeTextureCache
    ) {
        Map<String, class_2960> out = new LinkedHashMap<>();
        String dir = propertiesPath;
        int slash = dir.lastIndexOf('/');
        // A properties file at the top of the listing has no folder, so nothing is scanned.
        if (slash < 0) {
            return out;
        }
        String prefix = dir.substring(0, slash);
        if (prefix.isBlank()) {
            return out;
        }

        List<String> materials = new ArrayList<>();
        for (String itemId : itemIds) {
            String material = guessMaterialFromItemId(itemId);
            if (material != null && !materials.contains(material)) {
                materials.add(material);
            }
        }
        // Without an armor item there is no material to key the PNGs under, so the folder isn't
        // listed.
        if (materials.isEmpty()) {
            return out;
        }

        try {
            pack.method_14408(class_3264.field_14188, "minecraft", prefix, (id, supplier) -> {
                String p = id.method_12832();
                if (p == null || !p.endsWith(".png")) {
                    return;
                }
                String rel = p.startsWith(prefix + "/") ? p.substring(prefix.length() + 1) : null;
                if (rel == null || rel.contains("/")) {
                    return;
                }
                String file = rel.substring(0, rel.length() - 4).toLowerCase(Locale.ROOT);
                String layerSuffix = null;
                if (file.endsWith("_layer_1_overlay") || file.equals("layer_1_overlay")) {
                    layerSuffix = "layer_1_overlay";
                } else if (file.endsWith("_layer_2_overlay") || file.equals("layer_2_overlay")) {
                    layerSuffix = "layer_2_overlay";
                } else if (file.endsWith("_layer_1") || file.equals("layer_1") || file.endsWith("layer1")) {
                    layerSuffix = "layer_1";
                } else if (file.endsWith("_layer_2") || file.equals("layer_2") || file.endsWith("layer2")) {
                    layerSuffix = "layer_2";
                }
                if (layerSuffix == null) {
                    return;
                }

                // First resolves the file relative to the properties folder, which reuses a cached
                // copy when present; only if that fails is the listed id copied directly.
                class_2960 runtime = prepareArmorRuntimeTexture(
                        pack,
                        propertiesPath,
                        "./" + file,
                        armorTexturesDir,
                        textureCounter,
                        runtimeTextureCache
                );
                if (runtime == null) {
                    runtime = copyArmorResource(pack, id, armorTexturesDir, textureCounter, runtimeTextureCache);
                }
                if (runtime == null) {
                    return;
                }
                out.putIfAbsent(layerSuffix, runtime);
                for (String material : materials) {
                    out.putIfAbsent(material + "_" + layerSuffix, runtime);
                }
            });
        } catch (Exception ignored) {
        }
        return out;
    }

    /**
     * Copies one armor PNG to the runtime armor folder under the next a_N name and caches it with
     * the same armor key scheme as prepareArmorRuntimeTexture, so both methods reuse each other's
     * copies. Any failure returns null.
     */
    private static class_2960 copyArmorResource(
            class_3262 pack,
            class_2960 sourceId,
            Path armorTexturesDir,
            int[] textureCounter,
            Map<String, String> runtimeTextureCache
    ) {
        // The pack's identity hash separates identical paths in different packs within one
        // compile; it says nothing about file contents.
        String packKeyPrefix = "armor|" + Integer.toHexString(System.identityHashCode(pack)) + "|";
        String cacheKey = packKeyPrefix + sourceId;
        String cached = runtimeTextureCache.get(cacheKey);
        if (cached != null) {
            return parseIdentifier(cached);
        }
        try {
            class_7367<InputStream> supplier = pack.method_14405(class_3264.field_14188, sourceId);
            if (supplier == null) {
                return null;
            }
            try (InputStream in = supplier.get()) {
                if (in == null) {
                    return null;
                }
                String runtimeName = "a_" + textureCounter[0]++;
                Path outFile = armorTexturesDir.resolve(runtimeName + ".png");
                Files.copy(in, outFile, StandardCopyOption.REPLACE_EXISTING);
                String runtimePath = "textures/models/armor/optifine_cit_runtime/" + runtimeName + ".png";
                runtimeTextureCache.put(cacheKey, "minecraft:" + runtimePath);
                return class_2960.method_60655("minecraft", runtimePath);
            }
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * True as soon as one id maps to an armor material.
     */
    private static boolean containsArmorItem(List<String> itemIds) {
        for (String itemId : itemIds) {
            if (guessMaterialFromItemId(itemId) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks for sibling layer PNGs named like {@code layer_1.png}, {@code iron_layer_1.png},
     * {@code <base>_layer_1.png} or {@code <base>_layer1.png}.
     */
    private static Map<String, class_2960> discoverNearbyArmorLayers(
            class_3262 pack,
            String propertiesPath,
            Properties properties,
            List<String> itemIds,
            Path armorTexturesDir,
            int[] textureCounter,
            Map<String, String> runtimeTextureCache
    ) {
        Map<String, class_2960> out = new LinkedHashMap<>();
        String dir = propertiesPath;
        int slash = dir.lastIndexOf('/');
        // dir keeps its trailing slash, or is empty at the top level, so candidate names can be
        // appended directly.
        dir = slash >= 0 ? dir.substring(0, slash + 1) : "";

        String propsBase = propertiesPath;
        if (slash >= 0) {
            propsBase = propsBase.substring(slash + 1);
        }
        if (propsBase.endsWith(".properties")) {
            propsBase = propsBase.substring(0, propsBase.length() - ".properties".length());
        }
        // Bases are tried in order: the properties file name, the texture key's file name, the
        // literal layer, then each material. For armor/knight.properties with texture=./sword.png
        // and an iron_chestplate this gives [knight, sword, layer, iron].
        List<String> bases = new ArrayList<>();
        if (propsBase != null && !propsBase.isBlank()) {
            bases.add(propsBase);
        }
        String texture = firstNonEmpty(properties, "texture");
        if (texture != null && !texture.isBlank()) {
            String t = texture.trim().replace('\\', '/');
            if (t.endsWith(".png")) {
                t = t.substring(0, t.length() - 4);
            }
            int tSlash = t.lastIndexOf('/');
            if (tSlash >= 0) {
                t = t.substring(tSlash + 1);
            }
            if (t.startsWith("./")) {
                t = t.substring(2);
            }
            if (!t.isBlank() && !bases.contains(t)) {
                bases.add(t);
            }
        }
        // layer is always added, so plain layer_1.png and material-named files are probed even
        // without other bases.
        bases.add("layer");
        for (String itemId : itemIds) {
            String material = guessMaterialFromItemId(itemId);
            if (material != null && !bases.contains(material)) {
                bases.add(material);
            }
        }

        for (String itemId : itemIds) {
            String material = guessMaterialFromItemId(itemId);
            if (material == null) {
                continue;
            }
            for (String base : bases) {
                tryPutDiscoveredLayer(out, pack, dir, base, material, 1, false, armorTexturesDir, textureCounter, runtimeTextureCache);
                tryPutDiscoveredLayer(out, pack, dir, base, material, 2, false, armorTexturesDir, textureCounter, runtimeTextureCache);
                // Overlay layers are probed only for leather.
                if ("leather".equals(material)) {
                    tryPutDiscoveredLayer(out, pack, dir, base, material, 1, true, armorTexturesDir, textureCounter, runtimeTextureCache);
                    tryPutDiscoveredLayer(out, pack, dir, base, material, 2, true, armorTexturesDir, textureCounter, runtimeTextureCache);
                }
            }
        }
        return out;
    }

    /**
     * Probes candidate paths for one material and layer until one copies. The hit is stored under
     * material_layer_N and, if free, the short layer_N key; an existing material key returns
     * early, so earlier bases win. For base knight, material iron and layer 1 it tries
     * knight_layer_1, knight_layer1, then iron_layer_1.
     */
    private static void tryPutDiscoveredLayer(
            Map<String, class_2960> out,
            class_3262 pack,
            String dir,
            String base,
            String material,
            int layer,
            boolean overlay,
            Path armorTexturesDir,
            int[] textureCounter,
            Map<String, String> runtimeTextureCache
    ) {
        String suffix = overlay ? "_overlay" : "";
        String layerKey = material + "_layer_" + layer + suffix;
        if (out.containsKey(layerKey)) {
            return;
        }

        List<String> candidates = new ArrayList<>();
        if ("layer".equals(base)) {
            candidates.add(dir + "layer_" + layer + suffix);
            candidates.add(dir + material + "_layer_" + layer + suffix);
        } else {
            candidates.add(dir + base + "_layer_" + layer + suffix);
            candidates.add(dir + base + "_layer" + layer + suffix);
            candidates.add(dir + material + "_layer_" + layer + suffix);
        }

        for (String candidate : candidates) {
            // The leading slash makes resolveTextureResourceId treat the candidate as a path from
            // the namespace root, so x.properties only fills the parameter and is never read; dir
            // already holds the folder.
            class_2960 runtime = prepareArmorRuntimeTexture(
                    pack,
                    dir + "x.properties",
                    "/" + candidate,
                    armorTexturesDir,
                    textureCounter,
                    runtimeTextureCache
            );
            if (runtime != null) {
                out.put(layerKey, runtime);
                out.putIfAbsent("layer_" + layer + suffix, runtime);
                return;
            }
        }
    }

    /**
     * Copies textures named by texture.* keys to the runtime armor folder, keyed by layer name
     * plus its short form. For type=armor the plain texture key is copied too and stored under the
     * empty key and, for each armor item, under both layers and the material-specific keys, with
     * overlay keys for leather.
     */
    private static Map<String, class_2960> extractArmorLayerTextures(
            class_3262 pack,
            String propertiesPath,
            Properties properties,
            Path armorTexturesDir,
            int[] textureCounter,
            Map<String, String> runtimeTextureCache,
            List<String> itemIds,
            boolean armorType
    ) {
        Map<String, class_2960> out = new LinkedHashMap<>();

        for (Map.Entry<Object, Object> entry : properties.entrySet()) {
            String key = String.valueOf(entry.getKey());
            if (key == null || !key.startsWith("texture.")) {
                continue;
            }

            String layerName = key.substring("texture.".length()).trim().toLowerCase(Locale.ROOT);
            // A key of just texture. is skipped.
            if (layerName.isEmpty()) {
                continue;
            }
            if (layerName.endsWith(".png")) {
                layerName = layerName.substring(0, layerName.length() - 4);
            }

            if (!armorType && !isArmorLayerKey(layerName)) {
                continue;
            }

            String value = String.valueOf(entry.getValue());
            if (value == null || value.isBlank()) {
                continue;
            }

            class_2960 runtime = prepareArmorRuntimeTexture(
                    pack,
                    propertiesPath,
                    value.trim(),
                    armorTexturesDir,
                    textureCounter,
                    runtimeTextureCache
            );
            if (runtime != null) {
                out.put(layerName, runtime);
                String shortKey = stripMaterialPrefix(layerName);
                // For example texture.leather_layer_2_overlay yields the keys
                // leather_layer_2_overlay and layer_2_overlay.
                if (shortKey != null && !shortKey.equals(layerName)) {
                    out.putIfAbsent(shortKey, runtime);
                }
            }
        }

        if (armorType) {
            String generic = firstNonEmpty(properties, "texture");
            if (generic != null && !generic.isBlank()) {
                class_2960 runtime = prepareArmorRuntimeTexture(
                        pack,
                        propertiesPath,
                        generic.trim(),
                        armorTexturesDir,
                        textureCounter,
                        runtimeTextureCache
                );
                if (runtime != null) {
                    // The empty key marks the generic texture; expandArmorLayersForItem reads it
                    // back.
                    out.putIfAbsent("", runtime);
                    for (String itemId : itemIds) {
                        String material = guessMaterialFromItemId(itemId);
                        if (material == null) {
                            continue;
                        }
                        out.putIfAbsent(material + "_layer_1", runtime);
                        out.putIfAbsent(material + "_layer_2", runtime);
                        out.putIfAbsent("layer_1", runtime);
                        out.putIfAbsent("layer_2", runtime);
                        if ("leather".equals(material)) {
                            out.putIfAbsent(material + "_layer_1_overlay", runtime);
                            out.putIfAbsent(material + "_layer_2_overlay", runtime);
                            out.putIfAbsent("layer_1_overlay", runtime);
                            out.putIfAbsent("layer_2_overlay", runtime);
                        }
                    }
                }
            }
        }

        return out;
    }

    /**
     * For example iron_layer_1 and layer_2 pass, while layer1 and sword do not.
     */
    private static boolean isArmorLayerKey(String layerName) {
        if (layerName == null || layerName.isBlank()) {
            return false;
        }
        String k = layerName.toLowerCase(Locale.ROOT);
        return k.contains("_layer_") || k.startsWith("layer_");
    }

    /**
     * For example gold_layer_1_overlay becomes layer_1_overlay; the material part before _layer_
     * is dropped.
     */
    private static String stripMaterialPrefix(String layerName) {
        int idx = layerName.indexOf("_layer_");
        if (idx < 0) {
            return null;
        }
        return "layer_" + layerName.substring(idx + "_layer_".length());
    }

    /**
     * Returns a copy and, for armor items, fills the four non-overlay layer keys from the generic
     * empty-key texture where they are not already set. Overlay keys are not filled here;
     * non-armor items or maps without a generic entry come back as an unchanged copy.
     */
    private static Map<String, class_2960> expandArmorLayersForItem(String itemId, Map<String, class_2960> layers) {
        if (layers == null || layers.isEmpty()) {
            return Map.of();
        }
        Map<String, class_2960> out = new LinkedHashMap<>(layers);
        String material = guessMaterialFromItemId(itemId);
        class_2960 generic = layers.get("");
        if (material != null && generic != null) {
            out.putIfAbsent(material + "_layer_1", generic);
            out.putIfAbsent(material + "_layer_2", generic);
            out.putIfAbsent("layer_1", generic);
            out.putIfAbsent("layer_2", generic);
        }
        return out;
    }

    private static List<String> extractItemTextureCandidates(Properties properties, String propertiesPath) {
        List<String> out = new ArrayList<>();

        String texture = firstNonEmpty(properties, "texture");
        if (texture != null && !texture.isBlank()) {
            out.add(texture.trim());
        }

        String baseName = propertiesPath;
        int slash = baseName.lastIndexOf('/');
        if (slash >= 0) {
            baseName = baseName.substring(slash + 1);
        }
        if (baseName.endsWith(".properties")) {
            baseName = baseName.substring(0, baseName.length() - ".properties".length());
        }

        if (!baseName.isBlank()) {
            Object layerValue = properties.get("texture." + baseName);
            if (layerValue != null && !String.valueOf(layerValue).isBlank()) {
                out.add(String.valueOf(layerValue).trim());
            }
            out.add(baseName);
        }

        for (Map.Entry<Object, Object> entry : properties.entrySet()) {
            String key = String.valueOf(entry.getKey());
            if (key == null || !key.startsWith("texture.")) {
                continue;
            }
            String value = String.valueOf(entry.getValue());
            if (value != null && !value.isBlank()) {
                out.add(value.trim());
            }
        }

        // Keeping the first occurrence preserves the priority order built above.
        List<String> unique = new ArrayList<>();
        for (String candidate : out) {
            if (!unique.contains(candidate)) {
                unique.add(candidate);
            }
        }
        return unique;
    }

    /**
     * Splits on whitespace, lower-cases, drops numeric tokens and prefixes bare names with
     * minecraft:, e.g. "Iron_Sword 276 mymod:blade" gives [minecraft:iron_sword, mymod:blade].
     */
    private static List<String> parseItemIds(String raw) {
        if (raw == null || raw.isBlank()) {
            return List.of();
        }
        List<String> out = new ArrayList<>();
        String[] tokens = raw.trim().split("\\s+");
        for (String token : tokens) {
            if (token == null || token.isBlank()) {
                continue;
            }
            String t = token.trim().toLowerCase(Locale.ROOT);
            if (t.chars().allMatch(Character::isDigit)) {
                continue; // skip purely numeric tokens
            }
            if (!t.contains(":")) {
                t = "minecraft:" + t;
            }
            out.add(t);
        }
        return out;
    }

    /** Parsed stackSize range, inclusive. */
    private record Range(int min, int max) {}

    /**
     * Tokens are single values or low-high pairs, each clamped to 1-64 and swapped if reversed: "1
     * 10-5 100" gives 1-1, 5-10 and 64-64. An unparsable low or single value becomes 1 and an
     * unparsable high value 64, so "-5" gives 1-5.
     */
    private static List<Range> parseStackRanges(String raw) {
        if (raw == null || raw.isBlank()) {
            return List.of();
        }
        List<Range> out = new ArrayList<>();
        String[] tokens = raw.trim().split("\\s+");
        for (String token : tokens) {
            if (token == null || token.isBlank()) {
                continue;
            }
            String t = token.trim();
            try {
                if (t.contains("-")) {
                    String[] pair = t.split("-", 2);
                    int min = clampStack(parseIntOrDefault(pair[0], 1));
                    int max = clampStack(parseIntOrDefault(pair[1], 64));
                    if (max < min) {
                        int tmp = min;
                        min = max;
                        max = tmp;
                    }
                    out.add(new Range(min, max));
                } else {
                    int value = clampStack(parseIntOrDefault(t, 1));
                    out.add(new Range(value, value));
                }
            } catch (Exception ignored) {
            }
        }
        return out;
    }

    /**
     * Returns the fallback for null or any text Integer.parseInt rejects, including the empty
     * string.
     */
    private static int parseIntOrDefault(String raw, int fallback) {
        if (raw == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(raw.trim());
        } catch (Exception ignored) {
            return fallback;
        }
    }

    /**
     * Forces a value into 1-64, e.g. 0 becomes 1 and 99 becomes 64.
     */
    private static int clampStack(int v) {
        return Math.max(1, Math.min(64, v));
    }

    /**
     * The first of the two key spellings with a non-blank value is used; a null result means the
     * rule does not test custom model data at all.
     */
    private static Integer parseOptionalCustomModelData(Properties properties) {
        String raw = firstNonEmpty(properties, "nbt.CustomModelData", "nbt.custommodeldata");
        if (raw == null || raw.isBlank()) {
            return null;
        }

        String value = raw.trim();
        // Range form "low-high" is not supported; a leading '-' is treated as a negative number.
        if (value.contains("-") && !value.startsWith("-")) {
            return null;
        }
        try {
            return Integer.parseInt(value);
        } catch (Exception ignored) {
            // Not a single integer value.
            return null;
        }
    }

    private static Integer readCustomModelData(class_1799 stack) {
        int value = readCustomModelDataInt(stack);
        return value == Integer.MIN_VALUE ? null : value;
    }

    /**
     * Returns Integer.MIN_VALUE for an empty stack or a missing class_9280 component, otherwise
     * the component's comp_2382 value.
     */
    private static int readCustomModelDataInt(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return Integer.MIN_VALUE;
        }
        class_9280 component = stack.method_57824(class_9334.field_49637);
        return component == null ? Integer.MIN_VALUE : component.comp_2382();
    }

    private static boolean matchesCustomModelData(Integer required, Integer actual) {
        if (required == null) {
            return true;
        }
        return actual != null && actual.intValue() == required.intValue();
    }

    /**
     * A null requirement matches every stack; otherwise the stack must carry the component with
     * exactly that value.
     */
    private static boolean matchesCustomModelDataInt(Integer required, int actual) {
        if (required == null) {
            return true;
        }
        return actual != Integer.MIN_VALUE && actual == required;
    }

    /**
     * Turns a texture reference into a namespaced .png path. Backslashes become slashes and a
     * namespace prefix is split off; a leading slash means a path from the namespace root,
     * anything else is joined to the properties file's folder with . and .. collapsed. From
     * optifine/cit/swords/a.properties, "../tex/b" gives minecraft:optifine/cit/tex/b.png.
     */
    private static class_2960 resolveTextureResourceId(String propertiesPath, String raw) {
        String value = raw.replace('\\', '/').trim();
        if (value.endsWith(".png")) {
            value = value.substring(0, value.length() - 4);
        }

        String namespace = "minecraft";
        if (value.contains(":")) {
            int idx = value.indexOf(':');
            namespace = value.substring(0, idx);
            value = value.substring(idx + 1);
        }

        if (value.startsWith("~/")) {
            value = "optifine/" + value.substring(2);
        } else if (value.startsWith("~")) {
            value = "optifine/" + value.substring(1);
        }

        if (value.startsWith("/")) {
            value = value.substring(1);
        } else {
            String dir = propertiesPath;
            int slash = dir.lastIndexOf('/');
            if (slash >= 0) {
                dir = dir.substring(0, slash + 1);
            } else {
                dir = "";
            }
            value = normalizePath(dir + value);
        }

        if (!value.endsWith(".png")) {
            value = value + ".png";
        }

        try {
            return class_2960.method_60655(namespace, value);
        } catch (Exception ignored) {
            return null;
        }
    }


    /**
     * Copies the first candidate the pack can supply into the runtime item folder as t_N.png and
     * returns an id without textures/ or .png, e.g. minecraft:item/optifine_cit_runtime/t_3, the
     * form written into layer0. A cached key returns its earlier id without copying; null when no
     * candidate copies.
     */
    private static String prepareItemRuntimeTexture(
            class_3262 pack,
            String propertiesPath,
            List<String> textureCandidates,
            Path runtimeTexturesDir,
            int[] textureCounter,
            Map<String, String> runtimeTextureCache
    ) {
        String packKeyPrefix = "item|" + Integer.toHexString(System.identityHashCode(pack)) + "|";
        for (String textureCandidate : textureCandidates) {
            class_2960 sourceId = resolveTextureResourceId(propertiesPath, textureCandidate);
            if (sourceId == null) {
                continue;
            }

            String cacheKey = packKeyPrefix + sourceId;
            String cachedTextureId = runtimeTextureCache.get(cacheKey);
            if (cachedTextureId != null) {
                return cachedTextureId;
            }

            try {
                class_7367<InputStream> supplier = pack.method_14405(class_3264.field_14188, sourceId);
                if (supplier == null) {
                    continue;
                }

                // The counter is consumed before the stream is opened, so a null stream or failed
                // copy leaves a gap in the numbering.
                String runtimeName = "t_" + (textureCounter[0]++);
                Path outFile = runtimeTexturesDir.resolve(runtimeName + ".png");
                try (InputStream in = supplier.get()) {
                    if (in == null) {
                        continue;
                    }
                    Files.copy(in, outFile, StandardCopyOption.REPLACE_EXISTING);
                    String runtimeTextureId = "minecraft:item/optifine_cit_runtime/" + runtimeName;
                    runtimeTextureCache.put(cacheKey, runtimeTextureId);
                    return runtimeTextureId;
                }
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /**
     * Armor counterpart of the item copy: writes a_N.png and returns the full
     * textures/models/armor path including .png. Any failure yields null, letting callers move on
     * to their next candidate.
     */
    private static class_2960 prepareArmorRuntimeTexture(
            class_3262 pack,
            String propertiesPath,
            String textureCandidate,
            Path armorTexturesDir,
            int[] textureCounter,
            Map<String, String> runtimeTextureCache
    ) {
        class_2960 sourceId = resolveTextureResourceId(propertiesPath, textureCandidate);
        if (sourceId == null) {
            return null;
        }

        String packKeyPrefix = "armor|" + Integer.toHexString(System.identityHashCode(pack)) + "|";
        String cacheKey = packKeyPrefix + sourceId;
        String cached = runtimeTextureCache.get(cacheKey);
        if (cached != null) {
            return parseIdentifier(cached);
        }

        try {
            class_7367<InputStream> supplier = pack.method_14405(class_3264.field_14188, sourceId);
            if (supplier == null) {
                return null;
            }
            try (InputStream in = supplier.get()) {
                if (in == null) {
                    return null;
                }
                String runtimeName = "a_" + (textureCounter[0]++);
                Path outFile = armorTexturesDir.resolve(runtimeName + ".png");
                Files.copy(in, outFile, StandardCopyOption.REPLACE_EXISTING);
                String runtimePath = "textures/models/armor/optifine_cit_runtime/" + runtimeName + ".png";
                runtimeTextureCache.put(cacheKey, "minecraft:" + runtimePath);
                return class_2960.method_60655("minecraft", runtimePath);
            }
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Prefixes choose the mode: ipattern:, pattern:, iregex: or regex:; any other value is an
     * exact match against the whole trimmed text.
     */
    private static NameMatcher parseNameMatcher(Properties properties) {
        String raw = firstNonEmpty(properties, "nbt.display.Name", "nbt.display.name");
        if (raw == null || raw.isBlank()) {
            return null;
        }

        String value = raw.trim();
        if (value.startsWith("ipattern:")) {
            return new NameMatcher(NameMode.IPATTERN, value.substring("ipattern:".length()));
        }
        if (value.startsWith("pattern:")) {
            return new NameMatcher(NameMode.PATTERN, value.substring("pattern:".length()));
        }
        if (value.startsWith("iregex:")) {
            return new NameMatcher(NameMode.IREGEX, value.substring("iregex:".length()));
        }
        if (value.startsWith("regex:")) {
            return new NameMatcher(NameMode.REGEX, value.substring("regex:".length()));
        }
        return new NameMatcher(NameMode.EXACT, value);
    }

    /**
     * Returns the plain string of method_7964, or the empty string for empty stacks or when that
     * call throws.
     */
    private static String readDisplayName(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return "";
        }
        try {
            return stack.method_7964().getString();
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * Tries the raw name first, then the text pulled from a JSON-looking name if it differs, so
     * {"text":"Excalibur"} still matches an exact Excalibur rule.
     */
    private static boolean matchesName(NameMatcher matcher, String displayName) {
        if (matcher == null) {
            return true;
        }
        String name = displayName == null ? "" : displayName;
        String plain = unwrapJsonText(name);
        return matcher.matches(name) || (!plain.equals(name) && matcher.matches(plain));
    }

    /** Best-effort plain-text extraction from JSON text ({@code {"text":"..."}}). */
    private static String unwrapJsonText(String raw) {
        if (raw == null) {
            return "";
        }
        String s = raw.trim();
        if (s.startsWith("{") && s.contains("\"text\"")) {
            int idx = s.indexOf("\"text\"");
            // For example {"text":"Hi","color":"red"} yields Hi; without a closing quote the
            // trimmed input is returned.
            int colon = s.indexOf(':', idx);
            int q1 = s.indexOf('\"', colon + 1);
            int q2 = q1 >= 0 ? s.indexOf('\"', q1 + 1) : -1;
            if (q1 >= 0 && q2 > q1) {
                return s.substring(q1 + 1, q2);
            }
        }
        return s;
    }

    /**
     * Reads back the cached id strings; if the lenient parse fails, splits at the first colon and
     * requires non-empty text on both sides.
     */
    private static class_2960 parseIdentifier(String raw) {
        if (raw == null || raw.isBlank()) {
            return null;
        }
        class_2960 parsed = class_2960.method_12829(raw);
        if (parsed != null) {
            return parsed;
        }
        int colon = raw.indexOf(':');
        if (colon <= 0 || colon >= raw.length() - 1) {
            return null;
        }
        try {
            return class_2960.method_60655(raw.substring(0, colon), raw.substring(colon + 1));
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Drops empty and . segments and lets .. remove the previous one, never going above the start:
     * a/./b/../c gives a/c and ../x gives x.
     */
    private static String normalizePath(String path) {
        String[] parts = path.split("/");
        List<String> out = new ArrayList<>();
        for (String part : parts) {
            if (part.isEmpty() || ".".equals(part)) {
                continue;
            }
            if ("..".equals(part)) {
                if (!out.isEmpty()) {
                    out.remove(out.size() - 1);
                }
                continue;
            }
            out.add(part);
        }
        return String.join("/", out);
    }

    /**
     * Returns the trimmed value of the first key whose value is non-blank, or null; lookups are
     * case-sensitive, so callers pass each spelling they accept.
     */
    private static String firstNonEmpty(Properties properties, String... keys) {
        for (String key : keys) {
            Object value = properties.get(key);
            if (value != null) {
                String s = String.valueOf(value);
                if (!s.isBlank()) {
                    return s.trim();
                }
            }
        }
        return null;
    }

    /**
     * Writes a two-field model JSON by string building, e.g. parent minecraft:item/bow with layer0
     * minecraft:item/optifine_cit_runtime/t_0. A blank parent becomes minecraft:item/generated,
     * and an IO failure returns false so the caller drops the rule.
     */
    private static boolean writeGeneratedModel(Path output, String parentModelId, String textureId) {
        String texture = textureId;
        if (!texture.contains(":")) {
            texture = "minecraft:" + texture;
        }
        String parent = (parentModelId != null && !parentModelId.isBlank())
                ? parentModelId
                : "minecraft:item/generated";

        String json = "{\"parent\":\"" + parent + "\",\"textures\":{\"layer0\":\"" + texture + "\"}}\n";
        try {
            Files.writeString(output, json, StandardCharsets.UTF_8);
            return true;
        } catch (IOException ignored) {
            return false;
        }
    }

    /**
     * Empties the three output folders that compileFromPacks writes into, keeping the folders
     * themselves.
     */
    private static void clearGeneratedModels() {
        clearGeneratedDirectory(OptifineCompatResources.getPackRoot().resolve("assets/minecraft/models/item/optifine_cit"));
        clearGeneratedDirectory(OptifineCompatResources.getPackRoot().resolve("assets/minecraft/textures/item/optifine_cit_runtime"));
        clearGeneratedDirectory(OptifineCompatResources.getPackRoot().resolve("assets/minecraft/textures/models/armor/optifine_cit_runtime"));
    }

    /**
     * Deletes in reverse-sorted walk order so children go before their parent folders; the root
     * itself is kept and single delete failures are ignored.
     */
    private static void clearGeneratedDirectory(Path dir) {
        if (!Files.isDirectory(dir)) {
            return;
        }
        try (Stream<Path> walk = Files.walk(dir)) {
            walk.sorted(Comparator.reverseOrder())
                    .forEach(path -> {
                        try {
                            if (!path.equals(dir)) {
                                Files.deleteIfExists(path);
                            }
                        } catch (IOException ignored) {
                        }
                    });
        } catch (IOException ignored) {
        }
    }

    /**
     * For example Diamond-Sword.v2 becomes diamond_sword_v2; only lower-case letters, digits and
     * underscores survive in the model file name.
     */
    private static String sanitize(String path) {
        return path.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]", "_");
    }

    /**
     * Compiled item rule; the class_1091 is built once here so each lookup returns the same
     * instance.
     */
    private static final class CompiledItemRule {
        private final int minStack;
        private final int maxStack;
        private final Integer customModelData;
        private final NameMatcher nameMatcher;
        private final class_2960 modelId;
        private final class_1091 modelIdentifier;
        private final OptifineCITArmorLayers armorLayers;

        private CompiledItemRule(int minStack, int maxStack, Integer customModelData, NameMatcher nameMatcher, class_2960 modelId, OptifineCITArmorLayers armorLayers) {
            this.minStack = minStack;
            this.maxStack = maxStack;
            this.customModelData = customModelData;
            this.nameMatcher = nameMatcher;
            this.modelId = modelId;
            this.modelIdentifier = new class_1091(modelId, "inventory");
            this.armorLayers = armorLayers;
        }
    }

    /**
     * Compiled armor rule with the same stack, custom model data and name conditions as an item
     * rule, carrying only the layer set.
     */
    private static final class CompiledArmorRule {
        private final int minStack;
        private final int maxStack;
        private final Integer customModelData;
        private final NameMatcher nameMatcher;
        private final OptifineCITArmorLayers layers;

        private CompiledArmorRule(int minStack, int maxStack, Integer customModelData, NameMatcher nameMatcher, OptifineCITArmorLayers layers) {
            this.minStack = minStack;
            this.maxStack = maxStack;
            this.customModelData = customModelData;
            this.nameMatcher = nameMatcher;
            this.layers = layers;
        }
    }

    /**
     * One rule per item id and stack range before models are written; textureId is the runtime
     * texture id string and armorLayers may be empty.
     */
    private record PendingItemRule(
            String itemId,
            String itemIdPath,
            int minStack,
            int maxStack,
            Integer customModelData,
            NameMatcher nameMatcher,
            String textureId,
            Map<String, class_2960> armorLayers
    ) {
    }

    /**
     * One armor rule per item id and stack range, holding that item's expanded layer map before it
     * is compacted.
     */
    private record PendingArmorRule(
            String itemId,
            int minStack,
            int maxStack,
            Integer customModelData,
            NameMatcher nameMatcher,
            Map<String, class_2960> layerTextures
    ) {
    }

    /**
     * Result of the last resolved stack on one thread. It is reused only for the same generation,
     * the same stack object by reference, the same clamped count and custom model data and, when a
     * name was read, the same name hash.
     */
    private static final class MatchCache {
        private int generation = -1;
        private class_1799 stack;
        private int count;
        private int cmd = Integer.MIN_VALUE;
        private int nameHash;
        private CompiledItemRule itemRule;
        private OptifineCITArmorLayers armorLayers;

        private boolean matches(class_1799 candidate, int gen) {
            // When nameHash is non-zero, the display name is read and hashed again on every check.
            return generation == gen && stack == candidate && count == (candidate != null ? Math.max(1, candidate.method_7947()) : 0)
                    && cmd == readCustomModelDataInt(candidate)
                    && (nameHash == 0 || nameHash == readDisplayName(candidate).hashCode());
        }

        /**
         * A generation of -1 fails the check against the current compileGeneration, so a cleared
         * cache forces a fresh resolve.
         */
        private void clear() {
            generation = -1;
            stack = null;
            count = 0;
            cmd = Integer.MIN_VALUE;
            nameHash = 0;
            itemRule = null;
            armorLayers = null;
        }
    }

    private enum NameMode {
        EXACT,
        PATTERN,
        IPATTERN,
        REGEX,
        IREGEX
    }

    private static final class NameMatcher {
        private final NameMode mode;
        private final String expression;
        private final Pattern pattern;

        /**
         * A pattern that fails to compile leaves pattern null, and that matcher then rejects every
         * name.
         */
        private NameMatcher(NameMode mode, String expression) {
            this.mode = mode;
            this.expression = expression;
            Pattern compiled = null;
            try {
                compiled = switch (mode) {
                    case EXACT -> null;
                    case PATTERN -> Pattern.compile(wildcardToRegex(expression));
                    case IPATTERN -> Pattern.compile(wildcardToRegex(expression), Pattern.CASE_INSENSITIVE);
                    case REGEX -> Pattern.compile(expression);
                    case IREGEX -> Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
                };
            } catch (Exception ignored) {
            }
            this.pattern = compiled;
        }

        /**
         * Patterns must match the whole name, not a substring of it.
         */
        private boolean matches(String name) {
            if (name == null) {
                name = "";
            }
            if (mode == NameMode.EXACT) {
                return name.equals(expression);
            }
            return pattern != null && pattern.matcher(name).matches();
        }

        /**
         * Turns * into .* and ? into ., escapes the listed regex characters and anchors both ends:
         * Sword* gives ^Sword.*$ and a.b? gives ^a\.b.$.
         */
        private static String wildcardToRegex(String pattern) {
            StringBuilder regex = new StringBuilder("^");
            for (int i = 0; i < pattern.length(); i++) {
                char c = pattern.charAt(i);
                if (c == '*') {
                    regex.append(".*");
                } else if (c == '?') {
                    regex.append('.');
                } else if ("\\.[]{}()+-^$|".indexOf(c) >= 0) {
                    regex.append('\\').append(c);
                } else {
                    regex.append(c);
                }
            }
            regex.append('$');
            return regex.toString();
        }
    }
}
