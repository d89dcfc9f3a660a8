/*
 * Keeps per-item rules that change how matching armor and head stacks are drawn, and hands back a
 * replacement stack of another armor type, dye color or trim. A stack matches a rule by item id
 * plus either its exact dye color (leather) or a normalized NBT signature, with a fallback on head
 * owner names. scanAndAddHeldItem creates rules from the held item, save and load persist them as
 * JSON, and rebuildIndex groups them by item path. Each rebuild bumps a revision counter that
 * invalidates the single-entry match, replacement and signature caches. getBeforeStack and
 * getAfterStack build preview stacks cached on each rule, and callers bracket preview drawing with
 * beginPreview/endPreview so applyVisualOverride leaves stacks alone meanwhile.
 */
package zenvera.x_x.module.impl;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import zenvera.x_x.X_x;
import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.module.Category;
import zenvera.x_x.module.setting.ColorSetting;
import zenvera.x_x.util.ItemStackComponentHelper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The constructor publishes the newest instance in the static instance field; static hooks such as
 * applyVisualOverride read that field and return their input unchanged while it is null.
 */
public final class ArmorChangerModule extends zenvera.x_x.module.Module {

    /**
     * The compact instance builds and reads the rules tree; the pretty one only formats the final
     * file text.
     */
    private static final Gson GSON = new Gson();
    private static final Gson PRETTY_GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolved under ConfigManager.getConfigDir(); load also falls back to config/<MOD_ID>/
     * relative to the working directory.
     */
    static final String CONFIG_FILE = "armor_changer.json";
    private static final Logger LOGGER = LoggerFactory.getLogger("x_x/armorchanger");
    private static ArmorChangerModule instance;
    /**
     * The order here is the cycling order in cycleTargetArmorType. The names are compared
     * case-insensitively with guessArmorType results, and getArmorItemForTypeAndSlot turns "Gold"
     * into the "golden" item prefix.
     */
    public static final String[] ARMOR_TYPES = {
        "Leather", "Chainmail", "Iron", "Gold", "Diamond", "Netherite", "Turtle"
    };
    /**
     * The order here is the cycling order in cycleTrimPattern; applyTrimNbt lowercases the chosen
     * name before handing it on.
     */
    public static final String[] TRIM_PATTERNS = {
        "sentry", "dune", "coast", "wild", "ward", "eye", "vex", "tide", "snout", "rib", "spire",
        "wayfinder", "raiser", "shaper", "host", "silence"
    };
    /**
     * Used both ways: as the palette for getClosestTrimMaterial, and to turn a material name read
     * from a stack back into a trim color. Map.of has no defined iteration order, so a separate
     * name array fixes the search order.
     */
    public static final Map<String, Integer> TRIM_MATERIAL_COLORS = Map.of(
        "redstone", 0xE72A2A,
        "lapis", 0x335DC1,
        "amethyst", 0x9A5CC6,
        "emerald", 0x17DD62,
        "gold", 0xECD93F,
        "diamond", 0x45E2DD,
        "copper", 0xB05C41,
        "quartz", 0xE3DFD8,
        "netherite", 0x343135,
        "iron", 0xAFAFAF
    );
    /**
     * Must name exactly the map's keys: a name missing from the map makes get return null, and
     * unboxing that into the int array in the static block throws during class initialization.
     */
    private static final String[] TRIM_MATERIAL_NAMES = { "redstone", "lapis", "amethyst", "emerald", "gold", "diamond", "copper", "quartz", "netherite", "iron" };
    private static final int[] TRIM_MATERIAL_RGBS = new int[TRIM_MATERIAL_NAMES.length];

    static {
        // Copies the colors into an int array indexed like the names, so the nearest-color loop
        // needs no map lookups or boxing.
        for (int i = 0; i < TRIM_MATERIAL_NAMES.length; i++) {
            TRIM_MATERIAL_RGBS[i] = TRIM_MATERIAL_COLORS.get(TRIM_MATERIAL_NAMES[i]);
        }
    }
    /**
     * Serves as the fallback when a dyed stack carries no color, as the stored source color of
     * non-leather rules, and as the default target color.
     */
    public static final int DEFAULT_LEATHER_COLOR = 0xA06540;
    /**
     * Per-thread nesting depth, so nested begin/end pairs keep preview mode on until the outermost
     * endPreview on the same thread.
     */
    private static final ThreadLocal<Integer> PREVIEW_DEPTH = ThreadLocal.withInitial(() -> 0);

    /**
     * Each call must be paired with endPreview on the same thread. It also sets the deprecated
     * global flag, which isRenderingPreview does not read.
     */
    public static void beginPreview() {
        int depth = PREVIEW_DEPTH.get() + 1;
        PREVIEW_DEPTH.set(depth);
        renderingPreview = true;
    }

    /**
     * When the depth falls to zero or below, the thread-local is removed so the next get returns
     * the initial 0 again; surplus calls therefore stay at zero. Example: begin, begin, end leaves
     * depth 1 and preview still on; a second end clears it.
     */
    public static void endPreview() {
        int depth = PREVIEW_DEPTH.get() - 1;
        if (depth <= 0) {
            PREVIEW_DEPTH.remove();
            renderingPreview = false;
        } else {
            PREVIEW_DEPTH.set(depth);
            renderingPreview = true;
        }
    }

    /**
     * True only between a beginPreview and its matching endPreview on the calling thread.
     */
    public static boolean isRenderingPreview() {
        Integer depth = PREVIEW_DEPTH.get();
        return depth != null && depth > 0;
    }

    /**
     * Written by beginPreview and endPreview from whichever thread calls them; the preview check
     * in applyVisualOverride uses only the thread-local depth.
     */
    @Deprecated
    public static boolean renderingPreview = false;

    /**
     * Serialized by Gson: non-transient fields are persisted, and transient ones are caches and UI
     * settings that initSetting and the getters rebuild. Gson runs the no-arg constructor, so the
     * field initializers supply defaults for keys missing from older JSON.
     */
    public static final class ArmorRule {

        /**
         * Eight hex characters cut from a random UUID; getRuleById and removeRule look rules up by
         * it.
         */
        private String ruleId;
        private String originalItemId;
        private boolean isLeather;
        /**
         * Leather rules only match stacks whose dye color equals this value exactly; non-leather
         * rules keep the default here.
         */
        private int sourceColor = DEFAULT_LEATHER_COLOR;
        private String enchantmentSignature = "none";
        private String attributeSignature = "none";
        /**
         * Persisted signature text, which may be in an older format; getNbtSignature normalizes or
         * replaces it before any comparison.
         */
        private String nbtSignature = "none";
        /**
         * NBT text of the scanned stack. It rebuilds preview stacks and head replacements,
         * recomputes the signature, and supplies the head owner name for name matching.
         */
        private String originalNbtJson;
        private boolean enabled = true;
        private String targetArmorType = "Leather";
        private int targetColor = DEFAULT_LEATHER_COLOR;
        private boolean trimEnabled = false;
        private String trimPattern = "sentry";
        private int trimColor = 0xE72A2A;
        /**
         * The color settings hold the live colors: getTargetColor and getTrimColor read them and
         * overwrite the int fields, so those ints only snapshot the last read for JSON.
         */
        private transient ColorSetting targetColorSetting;
        private transient ColorSetting trimColorSetting;
        /**
         * load sets this to null so the first getNbtSignature after reading the file recomputes it
         * in the current format.
         */
        private transient String cachedNbtSignature;
        private transient String cachedTrimMaterialName;
        /**
         * Integer.MIN_VALUE can never equal a masked 24-bit color, so it marks the material cache
         * as empty.
         */
        private transient int cachedTrimMaterialColor = Integer.MIN_VALUE;
        private transient net.minecraft.class_1799 cachedBeforeStack;
        private transient net.minecraft.class_1799 cachedAfterStack;
        /**
         * Integer-style sentinels: a fingerprint of Long.MIN_VALUE marks the preview caches as
         * empty until the first build.
         */
        private transient long cachedBeforeFp = Long.MIN_VALUE;
        private transient long cachedAfterFp = Long.MIN_VALUE;

        public ArmorRule() {
        }

        /**
         * scanAndAddHeldItem calls this. The target type is guessed from the item id and the
         * target color starts equal to the source, so a new rule draws the item unchanged until
         * the user edits it. The cache is seeded with the raw signature, so it is not recomputed
         * for a freshly scanned rule.
         */
        public ArmorRule(String originalItemId, boolean isLeather, int sourceColor, String enchantmentSignature, String attributeSignature, String nbtSignature) {
            this.ruleId = java.util.UUID.randomUUID().toString().substring(0, 8);
            this.originalItemId = originalItemId;
            this.isLeather = isLeather;
            this.sourceColor = sourceColor & 0xFFFFFF;
            this.enchantmentSignature = enchantmentSignature == null ? "none" : enchantmentSignature;
            this.attributeSignature = attributeSignature == null ? "none" : attributeSignature;
            this.nbtSignature = nbtSignature == null ? "none" : nbtSignature;
            this.cachedNbtSignature = this.nbtSignature;
            this.enabled = true;
            this.targetArmorType = guessArmorType(originalItemId);
            this.targetColor = this.sourceColor;
            this.trimEnabled = false;
            this.trimPattern = "sentry";
            this.trimColor = 0xE72A2A;
            initSetting();
        }

        /**
         * Creates each setting only when it is missing, which covers rules just read by Gson with
         * null transient fields and never replaces a setting the UI already holds.
         */
        public void initSetting() {
            if (this.targetColorSetting == null) {
                this.targetColorSetting = new ColorSetting("Target Color", new java.awt.Color(this.targetColor & 0xFFFFFF));
            }
            if (this.trimColorSetting == null) {
                this.trimColorSetting = new ColorSetting("Trim Color", new java.awt.Color(this.trimColor & 0xFFFFFF));
            }
        }

        /**
         * Every setter calls this; the fingerprints in getAfterStack also catch color edits made
         * straight on a ColorSetting.
         */
        void invalidatePreviewCaches() {
            this.cachedBeforeStack = null;
            this.cachedAfterStack = null;
            this.cachedBeforeFp = Long.MIN_VALUE;
            this.cachedAfterFp = Long.MIN_VALUE;
        }

        public ColorSetting getTargetColorSetting() {
            initSetting();
            return targetColorSetting;
        }

        public ColorSetting getTrimColorSetting() {
            initSetting();
            return trimColorSetting;
        }

        public String getRuleId() {
            return ruleId;
        }

        public String getOriginalItemId() {
            return originalItemId;
        }

        public boolean isLeather() {
            return isLeather;
        }

        public int getSourceColor() {
            return sourceColor & 0xFFFFFF;
        }

        public String getEnchantmentSignature() {
            return enchantmentSignature == null ? "none" : enchantmentSignature;
        }

        public String getAttributeSignature() {
            return attributeSignature == null ? "none" : attributeSignature;
        }

        /**
         * Tries three sources in order: recompute from originalNbtJson so saved rules use the
         * current signature rules, else normalize the stored string, else join the enchantment and
         * attribute signatures with "|". The result is cached until load clears it.
         */
        public String getNbtSignature() {
            if (cachedNbtSignature != null) return cachedNbtSignature;
            String recomputed = recomputeNbtSignatureFromSavedNbt();
            if (recomputed != null) {
                cachedNbtSignature = recomputed;
                return cachedNbtSignature;
            }
            if (nbtSignature != null && !nbtSignature.isEmpty()) {
                cachedNbtSignature = normalizeStoredNbtSignature(nbtSignature, originalItemId);
                return cachedNbtSignature;
            }
            cachedNbtSignature = (enchantmentSignature == null ? "none" : enchantmentSignature)
                + "|" + (attributeSignature == null ? "none" : attributeSignature);
            return cachedNbtSignature;
        }

        /**
         * Builds a stack of the rule's item, using field_8575 when the id resolves to field_8162,
         * applies the saved NBT, and signs it with the same static getNbtSignature used for live
         * stacks so both sides compare equal. Any parse or apply exception returns null and
         * getNbtSignature falls back.
         */
        private String recomputeNbtSignatureFromSavedNbt() {
            if (originalNbtJson == null || originalNbtJson.isEmpty()) return null;
            try {
                net.minecraft.class_1792 item = resolveItem(originalItemId);
                net.minecraft.class_1799 stack = new net.minecraft.class_1799(
                        item == net.minecraft.class_1802.field_8162 ? net.minecraft.class_1802.field_8575 : item);
                ItemStackComponentHelper.applyLegacyNbt(stack,
                        net.minecraft.class_2522.method_10718(originalNbtJson));
                return ArmorChangerModule.getNbtSignature(stack);
            } catch (Exception ignored) {
                return null;
            }
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
            invalidatePreviewCaches();
        }

        public boolean isTrimEnabled() {
            return trimEnabled;
        }

        public void setTrimEnabled(boolean trimEnabled) {
            this.trimEnabled = trimEnabled;
            invalidatePreviewCaches();
        }

        public String getTrimPattern() {
            return (trimPattern == null || trimPattern.isEmpty()) ? "sentry" : trimPattern;
        }

        public void setTrimPattern(String pattern) {
            this.trimPattern = (pattern == null || pattern.isEmpty()) ? "sentry" : pattern;
            invalidatePreviewCaches();
        }

        /**
         * A pattern not in TRIM_PATTERNS leaves idx at 0, so the next value is "dune"; the last
         * entry "silence" wraps to "sentry".
         */
        public void cycleTrimPattern() {
            String cur = getTrimPattern().toLowerCase(java.util.Locale.ROOT);
            int idx = 0;
            for (int i = 0; i < TRIM_PATTERNS.length; i++) {
                if (TRIM_PATTERNS[i].equalsIgnoreCase(cur)) {
                    idx = i;
                    break;
                }
            }
            this.trimPattern = TRIM_PATTERNS[(idx + 1) % TRIM_PATTERNS.length];
            invalidatePreviewCaches();
        }

        /**
         * Reads the setting rather than the field, so colors picked in the UI win; save calls this
         * to refresh the field before writing.
         */
        public int getTrimColor() {
            initSetting();
            trimColor = trimColorSetting.getArgb() & 0xFFFFFF;
            return trimColor;
        }

        /**
         * Clears the material cache and pushes the color into the setting so later reads of
         * getTrimColor return it.
         */
        public void setTrimColor(int color) {
            this.trimColor = color & 0xFFFFFF;
            this.cachedTrimMaterialName = null;
            this.cachedTrimMaterialColor = Integer.MIN_VALUE;
            initSetting();
            trimColorSetting.set(new java.awt.Color(this.trimColor));
            invalidatePreviewCaches();
        }

        /**
         * Recomputes only when the trim color changed. Example: 0xE72A2A is exactly the redstone
         * entry, so it returns "redstone" with distance 0.
         */
        public String getCachedTrimMaterial() {
            int color = getTrimColor();
            if (cachedTrimMaterialName != null && cachedTrimMaterialColor == color) {
                return cachedTrimMaterialName;
            }
            cachedTrimMaterialName = getClosestTrimMaterial(color);
            cachedTrimMaterialColor = color;
            return cachedTrimMaterialName;
        }

        /**
         * An empty or null stored type falls back to the guess from the original item id.
         */
        public String getTargetArmorType() {
            if (targetArmorType != null && !targetArmorType.isEmpty()) {
                return targetArmorType;
            }
            return guessArmorType(originalItemId);
        }

        public void setTargetArmorType(String type) {
            this.targetArmorType = (type == null ? "Leather" : type);
            invalidatePreviewCaches();
        }

        public int getTargetColor() {
            initSetting();
            this.targetColor = targetColorSetting.getArgb() & 0xFFFFFF;
            return this.targetColor;
        }

        public void setTargetColor(int targetColor) {
            this.targetColor = targetColor & 0xFFFFFF;
            initSetting();
            targetColorSetting.set(new java.awt.Color(this.targetColor));
            invalidatePreviewCaches();
        }

        /**
         * "%06X" keeps leading zeros: 0x00FF00 becomes "00FF00", and 0xA06540 becomes "A06540".
         */
        public String getSourceHex() {
            return String.format("%06X", getSourceColor());
        }

        public String getTargetHex() {
            return String.format("%06X", getTargetColor());
        }

        /**
         * Tested on the id path only; cycleTargetArmorType uses it to offer Turtle just for
         * helmet-like items.
         */
        public boolean isHelmetSlot() {
            if (originalItemId == null) return false;
            String id = itemPathOf(originalItemId);
            return id.endsWith("_helmet") || id.endsWith("_cap") || id.contains("head")
                || id.contains("skull") || id.equals("turtle_helmet");
        }

        /**
         * scanAndAddHeldItem uses this to avoid duplicate rules. Unlike findMatchingRule it
         * ignores the enabled flag and the signature cache. Leather needs the exact dye color;
         * other items need equal signatures, or for heads the same owner name ignoring case.
         */
        public boolean matchesStack(net.minecraft.class_1799 stack) {
            if (stack == null || stack.method_7960()) return false;
            var id = net.minecraft.class_7923.field_41178.method_10221(stack.method_7909());
            if (id == null || !itemIdMatches(originalItemId, id)) return false;
            boolean stackLeather = isLeatherArmor(stack);
            if (isLeather != stackLeather) return false;
            if (isLeather) return sourceColor == getOriginalColor(stack);
            String stackSig = ArmorChangerModule.getNbtSignature(stack);
            if (getNbtSignature().equals(stackSig)) return true;
            return isHeadItem(stack) && headOwnerNamesMatch(this, stack);
        }

        /**
         * The option list starts with Head for head/skull paths or Elytra for elytra, then
         * ARMOR_TYPES without Turtle for non-helmets. Example: a diamond_chestplate at "Diamond"
         * sits at index 4 of Leather…Netherite and moves to Netherite, and Netherite wraps to
         * Leather. An unlisted current type counts as index 0, so the second entry is chosen.
         */
        public void cycleTargetArmorType() {
            String cur = getTargetArmorType();
            boolean helmet = isHelmetSlot();
            java.util.List<String> types =
                new java.util.ArrayList<>(ARMOR_TYPES.length + 2);
            String path = itemPathOf(originalItemId);
            if (path.contains("head") || path.contains("skull")) types.add("Head");
            else if ("elytra".equalsIgnoreCase(path)) types.add("Elytra");
            for (String t : ARMOR_TYPES) {
                if ("Turtle".equalsIgnoreCase(t) && !helmet) continue;
                types.add(t);
            }
            int idx = 0;
            for (int i = 0; i < types.size(); i++) {
                if (types.get(i).equalsIgnoreCase(cur)) {
                    idx = i;
                    break;
                }
            }
            this.targetArmorType = types.get((idx + 1) % types.size());
            invalidatePreviewCaches();
        }

        /**
         * Cache key for getVisualArmorReplacement and getAfterStack. The target color goes into
         * the high 32 bits, the trim color into the low 24, the trim flag at bit 32, the pattern
         * hash shifted by 8, then the type hash and enabled bit. Colors are read from the
         * settings, so edits made straight on a ColorSetting still change the key.
         */
        long visualFingerprint() {
            long fp = (getTargetColor() & 0xFFFFFFL) << 32;
            fp ^= getTrimColor() & 0xFFFFFFL;
            fp ^= isTrimEnabled() ? (1L << 32) : 0L;
            fp ^= ((long) getTrimPattern().hashCode()) << 8;
            fp ^= getTargetArmorType().hashCode();
            fp ^= isEnabled() ? 1L : 0L;
            return fp;
        }

        /**
         * Accepts either a full id or a bare path and tests prefixes in this order, mapping
         * "golden_" to the ARMOR_TYPES spelling "Gold". Example: "minecraft:golden_boots" gives
         * "Gold", "minecraft:zombie_head" gives "Head", and any unknown id gives "Leather".
         */
        static String guessArmorType(String itemId) {
            if (itemId == null) {
                return "Leather";
            }
            String path = itemPathOf(itemId);
            if (path.startsWith("leather_")) {
                return "Leather";
            }
            if (path.startsWith("chainmail_")) {
                return "Chainmail";
            }
            if (path.startsWith("iron_")) {
                return "Iron";
            }
            if (path.startsWith("golden_")) {
                return "Gold";
            }
            if (path.startsWith("diamond_")) {
                return "Diamond";
            }
            if (path.startsWith("netherite_")) {
                return "Netherite";
            }
            if (path.equals("turtle_helmet")) {
                return "Turtle";
            }
            if (path.contains("head") || path.contains("skull")) {
                return "Head";
            }
            if (path.equals("elytra")) {
                return "Elytra";
            }
            return "Leather";
        }
    }

    /**
     * Within one item path the list order decides which rule wins, since findMatchingRule returns
     * the first fit.
     */
    private List<ArmorRule> rules = new ArrayList<>();
    /**
     * Keys are lowercased item paths without namespace; only rebuildIndex replaces this map.
     */
    private Map<String, List<ArmorRule>> rulesByItemPath = Map.of();
    /**
     * Bumped by every rebuildIndex; the match and replacement caches store the value they were
     * filled under and miss once it moves.
     */
    private int rulesRevision;
    private boolean saveDirty;
    /**
     * Lets applyVisualOverride skip all work when no rule has a usable item id.
     */
    private boolean hasRulesFlag;
    /**
     * Single-entry cache keyed by stack identity and revision; a null rule is cached as well.
     */
    private net.minecraft.class_1799 cachedMatchStack;
    private ArmorRule cachedMatchRule;
    private int cachedMatchRevision = -1;
    private net.minecraft.class_1799 cachedRepInput;
    private net.minecraft.class_1799 cachedRepOutput;
    /**
     * Tells a cached "no replacement" apart from an empty cache, since cachedRepOutput is null in
     * both.
     */
    private boolean cachedRepNull;
    private long cachedRepFp;
    private int cachedRepRevision = -1;
    /**
     * Hits only when both the stack object and the NBT object from getSignatureNbt are the same
     * objects as last time.
     */
    private net.minecraft.class_1799 cachedNbtSigStack;
    private net.minecraft.class_2487 cachedNbtSigNbt;
    private String cachedNbtSigValue;

    /**
     * instance is set before load so static hooks see this module even while its saved rules are
     * read.
     */
    public ArmorChangerModule() {
        super("ArmorChanger", Category.ITEMS, 0xA7B8D5B5);
        instance = this;
        load();
    }

    public static ArmorChangerModule get() {
        return instance;
    }

    /**
     * Returns the input unchanged in preview mode, when the module is missing or disabled or has
     * no indexed rules, for null or method_7960 stacks, and for items that are neither class_1738
     * nor field_8575 nor field_8833. Only those stacks reach the rule lookup.
     */
    public static net.minecraft.class_1799 applyVisualOverride(net.minecraft.class_1799 stack) {
        if (isRenderingPreview()) return stack;
        ArmorChangerModule module = instance;
        if (module == null || !module.isEnabled() || !module.hasRulesFlag
            || stack == null || stack.method_7960()) {
            return stack;
        }
        if (!(stack.method_7909() instanceof net.minecraft.class_1738)
            && stack.method_7909() != net.minecraft.class_1802.field_8575
            && stack.method_7909() != net.minecraft.class_1802.field_8833) {
            return stack;
        }
        net.minecraft.class_1799 replacement = module.getVisualArmorReplacement(stack);
        return replacement != null ? replacement : stack;
    }

    /**
     * Returns the live list, not a copy; adding or removing entries here does not rebuild the path
     * index.
     */
    public List<ArmorRule> getRules() {
        return rules;
    }

    public ArmorRule getRuleById(String ruleId) {
        if (ruleId == null) return null;
        for (ArmorRule r : rules) {
            if (ruleId.equals(r.getRuleId())) return r;
        }
        return null;
    }

    /**
     * Removes every rule with the id, then rebuilds and saves at once, even when nothing was
     * removed.
     */
    public void removeRule(String ruleId) {
        if (ruleId == null) return;
        rules.removeIf(r -> ruleId.equals(r.getRuleId()));
        onRulesMutated(true);
    }

    /**
     * Accepts class_1738 items and two fixed items, then falls back to id path endings and
     * head/skull substrings, which lets items outside class_1738 be scanned.
     */
    public static boolean isArmorPiece(net.minecraft.class_1799 stack) {
        if (stack == null || stack.method_7960()) return false;
        net.minecraft.class_1792 item = stack.method_7909();
        if (item instanceof net.minecraft.class_1738) return true;
        if (item == net.minecraft.class_1802.field_8575
            || item == net.minecraft.class_1802.field_8833) return true;
        var id = net.minecraft.class_7923.field_41178.method_10221(item);
        if (id == null) return false;
        String path = id.method_12832();
        return path.endsWith("_helmet") || path.endsWith("_chestplate")
            || path.endsWith("_leggings") || path.endsWith("_boots")
            || path.endsWith("_cap") || path.endsWith("_tunics") || path.endsWith("_pants")
            || path.contains("head") || path.contains("skull");
    }

    public static boolean isLeatherArmor(net.minecraft.class_1799 stack) {
        return ItemStackComponentHelper.isDyedLeatherStack(stack);
    }

    public static int getOriginalColor(net.minecraft.class_1799 stack) {
        return ItemStackComponentHelper.getDyedColor(stack, DEFAULT_LEATHER_COLOR);
    }

    public static String getEnchantmentSignature(net.minecraft.class_1799 stack) {
        return ItemStackComponentHelper.getEnchantmentSignature(stack);
    }

    public static String getAttributeSignature(net.minecraft.class_1799 stack) {
        return ItemStackComponentHelper.getAttributeSignature(stack);
    }

    /**
     * Heads are keyed by owner texture or name; other items by their signature NBT with wear,
     * trim, repair and attribute data removed. Stacks with no such NBT get "none".
     */
    public static String getNbtSignature(net.minecraft.class_1799 stack) {
        if (stack == null || stack.method_7960()) return "none";
        if (isHeadItem(stack)) return getHeadTextureSignature(stack);
        net.minecraft.class_2487 nbt = ItemStackComponentHelper.getSignatureNbt(stack);
        if (nbt.method_33133()) return "none";
        return signatureFromArmorNbt(nbt);
    }

    /**
     * A fixed set of items plus any item whose id path contains "head" or "skull".
     */
    public static boolean isHeadItem(net.minecraft.class_1799 stack) {
        if (stack == null || stack.method_7960()) return false;
        net.minecraft.class_1792 item = stack.method_7909();
        if (item == net.minecraft.class_1802.field_8575
            || item == net.minecraft.class_1802.field_8398
            || item == net.minecraft.class_1802.field_8791
            || item == net.minecraft.class_1802.field_8470
            || item == net.minecraft.class_1802.field_8681
            || item == net.minecraft.class_1802.field_8712
            || item == net.minecraft.class_1802.field_41304) return true;
        var id = net.minecraft.class_7923.field_41178.method_10221(item);
        if (id == null) return false;
        String path = id.method_12832();
        return path.contains("head") || path.contains("skull");
    }

    public static String getHeadTextureSignature(net.minecraft.class_1799 stack) {
        if (stack == null || stack.method_7960()) return "head:none";
        return getHeadTextureSignature(ItemStackComponentHelper.getSkullOwnerNbt(stack));
    }

    /**
     * Prefers a plain SkullOwner name, giving "head:name:<name>". For a nested owner it takes the
     * first texture Value as "head:<value>", else the owner Name as "head:name:<name>". Example:
     * SkullOwner "Foo" gives "head:name:Foo"; anything else gives "head:none".
     */
    public static String getHeadTextureSignature(net.minecraft.class_2487 nbt) {
        if (nbt == null || nbt.method_33133()) return "head:none";
        if (nbt.method_10573("SkullOwner", 8)) {
            String name = nbt.method_10558("SkullOwner");
            return name.isEmpty() ? "head:none" : "head:name:" + name;
        }
        if (!nbt.method_10573("SkullOwner", 10)) return "head:none";
        net.minecraft.class_2487 owner = nbt.method_10562("SkullOwner");
        if (owner.method_10573("Properties", 10)) {
            net.minecraft.class_2487 props = owner.method_10562("Properties");
            if (props.method_10573("textures", 9)) {
                net.minecraft.class_2499 textures = props.method_10554("textures", 10);
                if (!textures.isEmpty()) {
                    net.minecraft.class_2487 tex = textures.method_10602(0);
                    if (tex.method_10573("Value", 8)) {
                        String value = tex.method_10558("Value");
                        if (!value.isEmpty()) return "head:" + value;
                    }
                }
            }
        }
        if (owner.method_10573("Name", 8)) {
            String name = owner.method_10558("Name");
            if (!name.isEmpty()) return "head:name:" + name;
        }
        return "head:none";
    }

    /**
     * Strips Damage, Trim, RepairCost, AttributeModifiers and display.color from a copy, so wear,
     * repairs, trims and re-dyeing do not break a match and the caller's NBT is left alone.
     * Example: display holding only color is dropped entirely, and if no key remains the result is
     * "none".
     */
    private static String signatureFromArmorNbt(net.minecraft.class_2487 nbt) {
        net.minecraft.class_2487 copy = nbt.method_10553();
        copy.method_10551("Damage");
        copy.method_10551("Trim");
        copy.method_10551("RepairCost");
        copy.method_10551("AttributeModifiers");
        if (copy.method_10573("display", 10)) {
            net.minecraft.class_2487 display = copy.method_10562("display");
            display.method_10551("color");
            if (display.method_33133()) copy.method_10551("display");
        }
        return copy.method_33133() ? "none" : stableNbtString(copy);
    }

    /**
     * Sorts keys at every compound level, so two compounds with the same content give the same
     * text whatever their insertion order. Example: keys b then a come out as "{a:…,b:…}". Lists
     * and other values use their own toString, so the order inside lists is kept.
     */
    private static String stableNbtString(net.minecraft.class_2487 nbt) {
        java.util.List<String> keys = new java.util.ArrayList<>(nbt.method_10541());
        java.util.Collections.sort(keys);
        StringBuilder sb = new StringBuilder(64);
        sb.append('{');
        for (int i = 0; i < keys.size(); i++) {
            if (i > 0) sb.append(',');
            String key = keys.get(i);
            sb.append(key).append(':');
            net.minecraft.class_2520 element = nbt.method_10580(key);
            if (element instanceof net.minecraft.class_2487 compound) {
                sb.append(stableNbtString(compound));
            } else if (element != null) {
                sb.append(element.toString());
            }
        }
        sb.append('}');
        return sb.toString();
    }

    /**
     * Passes stored signature text through the same stripping as live stacks. Empty or "none"
     * gives "none", text already starting with "head:" is kept, head items are re-signed by owner,
     * and text that fails to parse is returned unchanged.
     */
    private static String normalizeStoredNbtSignature(String stored, String itemId) {
        if (stored == null || stored.isEmpty() || "none".equals(stored)) return "none";
        if (stored.startsWith("head:")) return stored;
        try {
            net.minecraft.class_2487 parsed =
                net.minecraft.class_2522.method_10718(stored);
            net.minecraft.class_1792 item = resolveItem(itemId);
            if (item == net.minecraft.class_1802.field_8575
                || itemId != null
                    && (itemPathOf(itemId).contains("head") || itemPathOf(itemId).contains("skull"))) {
                return getHeadTextureSignature(parsed);
            }
            return signatureFromArmorNbt(parsed);
        } catch (Exception ignored) {
            return stored;
        }
    }

    /**
     * Chooses by squared RGB distance; the strict < keeps the earlier TRIM_MATERIAL_NAMES entry on
     * ties. Example: 0xFF0000 is 24²+42²+42² = 4104 from redstone but 79²+92²+65² = 18930 from
     * copper, so "redstone" wins.
     */
    public static String getClosestTrimMaterial(int rgb) {
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;
        String bestMaterial = TRIM_MATERIAL_NAMES[0];
        int bestDist = Integer.MAX_VALUE;
        for (int i = 0; i < TRIM_MATERIAL_NAMES.length; i++) {
            int value = TRIM_MATERIAL_RGBS[i];
            int dr = r - ((value >> 16) & 0xFF);
            int dg = g - ((value >> 8) & 0xFF);
            int db = b - (value & 0xFF);
            int dist = dr * dr + dg * dg + db * db;
            if (dist < bestDist) {
                bestDist = dist;
                bestMaterial = TRIM_MATERIAL_NAMES[i];
            }
        }
        return bestMaterial;
    }

    /**
     * Does nothing unless the rule's trim is on; the pattern is lowercased and the material is the
     * one nearest to the trim color.
     */
    public static void applyTrimNbt(net.minecraft.class_1799 stack, ArmorRule rule) {
        if (stack == null || stack.method_7960() || rule == null || !rule.isTrimEnabled()) return;
        ItemStackComponentHelper.applyTrim(stack,
            rule.getTrimPattern().toLowerCase(java.util.Locale.ROOT),
            rule.getCachedTrimMaterial());
    }

    /**
     * Returns an existing rule that already matches the held stack instead of adding a duplicate.
     * Leather rules store "none" as signature since the dye color is their key. If the helper
     * reports a trim through the callback, pattern, flag and material color are copied into the
     * rule. A new rule is saved to disk at once.
     */
    public ArmorRule scanAndAddHeldItem(net.minecraft.class_1657 player) {
        if (player == null) return null;
        net.minecraft.class_1799 held = player.method_6047();
        if (!isArmorPiece(held)) return null;
        var id = net.minecraft.class_7923.field_41178.method_10221(held.method_7909());
        if (id == null) return null;
        String itemId = id.toString();
        for (ArmorRule rule : rules) {
            if (rule.matchesStack(held)) return rule;
        }
        boolean leather = isLeatherArmor(held);
        int srcColor = leather ? getOriginalColor(held) : DEFAULT_LEATHER_COLOR;
        String enchantSig = getEnchantmentSignature(held);
        String attrSig = getAttributeSignature(held);
        String nbtSig = leather ? "none" : getNbtSignature(held);
        String nbtJson = ItemStackComponentHelper.getPersistedNbtJson(held);
        ArmorRule rule = new ArmorRule(itemId, leather, srcColor, enchantSig, attrSig, nbtSig);
        rule.originalNbtJson = nbtJson;
        ItemStackComponentHelper.readTrimRuleFromStack(held, (pattern, material) -> {
            rule.setTrimPattern(pattern);
            rule.setTrimEnabled(true);
            if (material != null) {
                Integer colorInt = TRIM_MATERIAL_COLORS.get(material.toLowerCase(java.util.Locale.ROOT));
                if (colorInt != null) rule.setTrimColor(colorInt);
            }
        });
        rules.add(rule);
        onRulesMutated(true);
        return rule;
    }

    /**
     * The enabled and empty checks run before the cache, so disabling the module takes effect even
     * for a cached stack.
     */
    public ArmorRule getMatchingRule(net.minecraft.class_1799 stack) {
        if (!isEnabled()) return null;
        if (stack == null || stack.method_7960()) return null;
        if (rules.isEmpty()) return null;
        if (stack == cachedMatchStack && cachedMatchRevision == rulesRevision) return cachedMatchRule;
        ArmorRule rule = findMatchingRule(stack);
        cachedMatchStack = stack;
        cachedMatchRule = rule;
        cachedMatchRevision = rulesRevision;
        return rule;
    }

    /**
     * Looks up candidates by exact path, then by lowercased path since index keys are lowercased.
     * Leather stacks take the first enabled leather rule with the same id and exact dye color;
     * other stacks need an equal signature, or for heads the same owner name.
     */
    private ArmorRule findMatchingRule(net.minecraft.class_1799 stack) {
        if (!isArmorPiece(stack)) return null;
        var id = net.minecraft.class_7923.field_41178.method_10221(stack.method_7909());
        if (id == null) return null;
        String path = id.method_12832();
        List<ArmorRule> candidates = rulesByItemPath.get(path);
        if (candidates == null && path != null) {
            candidates = rulesByItemPath.get(path.toLowerCase(java.util.Locale.ROOT));
        }
        if (candidates == null || candidates.isEmpty()) return null;
        boolean leather = isLeatherArmor(stack);
        if (leather) {
            int color = getOriginalColor(stack);
            for (ArmorRule rule : candidates) {
                if (rule == null || !rule.isEnabled()) continue;
                if (!rule.isLeather()) continue;
                if (!itemIdMatches(rule.getOriginalItemId(), id)) continue;
                if (rule.getSourceColor() != color) continue;
                return rule;
            }
            return null;
        }
        String nbtSig = getNbtSignatureCached(stack);
        for (ArmorRule rule : candidates) {
            if (rule == null || !rule.isEnabled()) continue;
            if (rule.isLeather()) continue;
            if (!itemIdMatches(rule.getOriginalItemId(), id)) continue;
            if (rule.getNbtSignature().equals(nbtSig)) return rule;
            if (isHeadItem(stack) && headOwnerNamesMatch(rule, stack)) return rule;
        }
        return null;
    }

    /**
     * Lets a head match even when its texture signature differs, by owner name ignoring case. The
     * rule's name comes from originalNbtJson, or else from a "head:name:" signature; when neither
     * yields one, there is no match.
     */
    private static boolean headOwnerNamesMatch(ArmorRule rule, net.minecraft.class_1799 stack) {
        String stackName = extractHeadOwnerName(ItemStackComponentHelper.getSkullOwnerNbt(stack));
        if (stackName == null) return false;
        String ruleName = null;
        if (rule.originalNbtJson != null && !rule.originalNbtJson.isEmpty()) {
            try {
                ruleName = extractHeadOwnerName(
                    net.minecraft.class_2522.method_10718(rule.originalNbtJson));
            } catch (Exception ignored) {
            }
        }
        if (ruleName == null) {
            String sig = rule.getNbtSignature();
            if (sig != null && sig.startsWith("head:name:")) {
                ruleName = sig.substring("head:name:".length());
            }
        }
        return ruleName != null && ruleName.equalsIgnoreCase(stackName);
    }

    /**
     * Reads only names, never textures; an empty name counts as absent.
     */
    private static String extractHeadOwnerName(net.minecraft.class_2487 nbt) {
        if (nbt == null || nbt.method_33133()) return null;
        if (nbt.method_10573("SkullOwner", 8)) {
            String name = nbt.method_10558("SkullOwner");
            return name.isEmpty() ? null : name;
        }
        if (!nbt.method_10573("SkullOwner", 10)) return null;
        net.minecraft.class_2487 owner = nbt.method_10562("SkullOwner");
        if (owner.method_10573("Name", 8)) {
            String name = owner.method_10558("Name");
            return name.isEmpty() ? null : name;
        }
        return null;
    }

    private String getNbtSignatureCached(net.minecraft.class_1799 stack) {
        net.minecraft.class_2487 nbt = ItemStackComponentHelper.getSignatureNbt(stack);
        if (stack == cachedNbtSigStack && nbt == cachedNbtSigNbt && cachedNbtSigValue != null) {
            return cachedNbtSigValue;
        }
        String sig = getNbtSignature(stack);
        cachedNbtSigStack = stack;
        cachedNbtSigNbt = nbt;
        cachedNbtSigValue = sig;
        return sig;
    }

    /**
     * Gives a color only when the matching rule's target type is Leather; callers get null for
     * every other type or when nothing matches.
     */
    public Integer getCustomColorForStack(net.minecraft.class_1799 stack) {
        ArmorRule rule = getMatchingRule(stack);
        if (rule == null || !rule.isEnabled()) return null;
        if (!"Leather".equalsIgnoreCase(rule.getTargetArmorType())) return null;
        return rule.getTargetColor();
    }

    /**
     * Caches by stack identity, revision and the rule's fingerprint, so edits to a rule's colors
     * or type rebuild the result; a null result is cached too.
     */
    public net.minecraft.class_1799 getVisualArmorReplacement(
        net.minecraft.class_1799 stack
    ) {
        ArmorRule rule = getMatchingRule(stack);
        if (rule == null || !rule.isEnabled()) return null;
        long fp = rule.visualFingerprint();
        if (stack == cachedRepInput && cachedRepRevision == rulesRevision && fp == cachedRepFp) {
            return cachedRepNull ? null : cachedRepOutput;
        }
        net.minecraft.class_1799 replacement = buildVisualArmorReplacement(stack, rule);
        cachedRepInput = stack;
        cachedRepOutput = replacement;
        cachedRepNull = replacement == null;
        cachedRepFp = fp;
        cachedRepRevision = rulesRevision;
        return replacement;
    }

    /**
     * Same type as the target: a copy only when trim is on, re-dyed if leather. Otherwise the slot
     * picks an item of the target type, e.g. an iron_chestplate targeting "Diamond" becomes
     * minecraft:diamond_chestplate. Head targets get the saved NBT so the texture shows, others
     * copy the stack's visual components, and dyeable results get the target color. With no target
     * item the original is copied; trim is applied last either way.
     */
    private net.minecraft.class_1799 buildVisualArmorReplacement(
        net.minecraft.class_1799 stack, ArmorRule rule
    ) {
        String targetType = rule.getTargetArmorType();
        if (targetType == null || targetType.isEmpty()) return null;

        net.minecraft.class_1792 item = stack.method_7909();
        var itemId = net.minecraft.class_7923.field_41178.method_10221(item);
        String itemPath = itemId != null ? itemId.method_12832() : "";

        // guessArmorType accepts the bare path here because it strips any namespace itself.
        String currentType = ArmorRule.guessArmorType(itemPath);
        net.minecraft.class_1799 replacement;
        if (currentType.equalsIgnoreCase(targetType)) {
            if (!rule.isTrimEnabled()) return null;
            replacement = stack.method_7972();
            if (ItemStackComponentHelper.isDyedLeatherStack(replacement)
                    || "Leather".equalsIgnoreCase(targetType)) {
                ItemStackComponentHelper.setDyedColor(replacement, rule.getTargetColor());
            }
        } else {
            net.minecraft.class_1304 slot = resolveSlot(item, itemPath);
            if (slot == null) return null;
            net.minecraft.class_1792 replacementItem =
                getArmorItemForTypeAndSlot(targetType, slot);
            if (replacementItem != null
                    && replacementItem != net.minecraft.class_1802.field_8162) {
                replacement = new net.minecraft.class_1799(replacementItem);
                if (replacementItem == net.minecraft.class_1802.field_8575
                        && rule.originalNbtJson != null && !rule.originalNbtJson.isEmpty()) {
                    try {
                        ItemStackComponentHelper.applyLegacyNbt(replacement,
                            net.minecraft.class_2522.method_10718(rule.originalNbtJson));
                    } catch (Exception ignored) {
                    }
                } else if (ItemStackComponentHelper.hasPersistedData(stack)) {
                    ItemStackComponentHelper.copyVisualComponents(
                        stack, replacement,
                        replacementItem == net.minecraft.class_1802.field_8575);
                }
                if (ItemStackComponentHelper.isDyedLeatherItem(replacementItem)) {
                    ItemStackComponentHelper.setDyedColor(replacement, rule.getTargetColor());
                }
            } else {
                replacement = stack.method_7972();
            }
        }
        if (rule.isTrimEnabled()) applyTrimNbt(replacement, rule);
        return replacement;
    }

    /**
     * Rebuilds the scanned item for previews from the rule alone. The fingerprint mixes source
     * color, a hash of the saved NBT text and a hash of the item id. A null rule or an id
     * resolving to field_8162 gives field_8037; leather rules are re-dyed to their source color.
     */
    public static net.minecraft.class_1799 getBeforeStack(ArmorRule rule) {
        if (rule == null) return net.minecraft.class_1799.field_8037;
        long fp = (rule.getSourceColor() & 0xFFFFFFL)
            ^ (((long) (rule.originalNbtJson == null ? 0 : rule.originalNbtJson.hashCode())) << 16)
            ^ (rule.getOriginalItemId() == null ? 0L : rule.getOriginalItemId().hashCode());
        if (rule.cachedBeforeStack != null && rule.cachedBeforeFp == fp) {
            return rule.cachedBeforeStack;
        }
        net.minecraft.class_1792 item = resolveItem(rule.getOriginalItemId());
        if (item == net.minecraft.class_1802.field_8162) return net.minecraft.class_1799.field_8037;
        net.minecraft.class_1799 stack = new net.minecraft.class_1799(item);
        if (rule.originalNbtJson != null && !rule.originalNbtJson.isEmpty()) {
            try {
                ItemStackComponentHelper.applyLegacyNbt(stack,
                    net.minecraft.class_2522.method_10718(rule.originalNbtJson));
            } catch (Exception ignored) {
            }
        }
        if (rule.isLeather()) {
            ItemStackComponentHelper.setDyedColor(stack, rule.getSourceColor());
        }
        rule.cachedBeforeStack = stack;
        rule.cachedBeforeFp = fp;
        return stack;
    }

    /**
     * class_1738 items report their own slot. Others are mapped by path, with elytra sharing the
     * chestplate slot. Unknown paths and heads get field_6169, the same slot as helmets.
     */
    private static net.minecraft.class_1304 resolveSlot(net.minecraft.class_1792 item, String itemId) {
        if (item instanceof net.minecraft.class_1738 armor) return armor.method_7685();
        String path = itemPathOf(itemId);
        if (path.contains("head") || path.contains("skull")) {
            return net.minecraft.class_1304.field_6169;
        } else if (path.endsWith("_helmet") || path.endsWith("_cap")) {
            return net.minecraft.class_1304.field_6169;
        } else if (path.endsWith("_chestplate") || path.endsWith("_tunics")) {
            return net.minecraft.class_1304.field_6174;
        } else if (path.endsWith("_leggings") || path.endsWith("_pants")) {
            return net.minecraft.class_1304.field_6172;
        } else if (path.endsWith("_boots")) {
            return net.minecraft.class_1304.field_6166;
        } else if ("elytra".equals(path)) {
            return net.minecraft.class_1304.field_6174;
        }
        return net.minecraft.class_1304.field_6169;
    }

    /**
     * Mirrors buildVisualArmorReplacement without a live stack. A same-type target starts from a
     * copy of getBeforeStack, and a missing target item falls back to the original item. The NBT
     * text hash shifted by 20 is mixed into the fingerprint so a changed saved stack also rebuilds
     * the preview.
     */
    public static net.minecraft.class_1799 getAfterStack(ArmorRule rule) {
        if (rule == null) return net.minecraft.class_1799.field_8037;
        long fp = rule.visualFingerprint()
            ^ (((long) (rule.originalNbtJson == null ? 0 : rule.originalNbtJson.hashCode())) << 20);
        if (rule.cachedAfterStack != null && rule.cachedAfterFp == fp) {
            return rule.cachedAfterStack;
        }
        String targetType = rule.getTargetArmorType();
        net.minecraft.class_1792 origItem = resolveItem(rule.getOriginalItemId());
        if (origItem == net.minecraft.class_1802.field_8162) {
            return net.minecraft.class_1799.field_8037;
        }
        net.minecraft.class_1799 stack;
        String origType = ArmorRule.guessArmorType(rule.getOriginalItemId());
        if (origType.equalsIgnoreCase(targetType)) {
            stack = getBeforeStack(rule).method_7972();
            if (ItemStackComponentHelper.isDyedLeatherItem(origItem) || rule.isLeather()
                || "Leather".equalsIgnoreCase(targetType)) {
                ItemStackComponentHelper.setDyedColor(stack, rule.getTargetColor());
            }
        } else {
            net.minecraft.class_1304 slot = resolveSlot(origItem, rule.getOriginalItemId());
            net.minecraft.class_1792 replacement = getArmorItemForTypeAndSlot(targetType, slot);
            if (replacement == null || replacement == net.minecraft.class_1802.field_8162) {
                replacement = origItem;
            }
            stack = new net.minecraft.class_1799(replacement);
            if (replacement == net.minecraft.class_1802.field_8575
                    && rule.originalNbtJson != null && !rule.originalNbtJson.isEmpty()) {
                try {
                    ItemStackComponentHelper.applyLegacyNbt(stack,
                        net.minecraft.class_2522.method_10718(rule.originalNbtJson));
                } catch (Exception ignored) {
                }
            }
            if (ItemStackComponentHelper.isDyedLeatherItem(replacement)) {
                ItemStackComponentHelper.setDyedColor(stack, rule.getTargetColor());
            }
        }
        if (rule.isTrimEnabled()) applyTrimNbt(stack, rule);
        rule.cachedAfterStack = stack;
        rule.cachedAfterFp = fp;
        return stack;
    }

    /**
     * Head is only valid for field_6169 and gives field_8575; Elytra only for field_6174, giving
     * field_8833. Turtle is only valid for field_6169 and gives field_8090. Other types build
     * minecraft:<prefix>_<slot>, e.g. ("Gold", field_6166) → minecraft:golden_boots. Any other
     * slot or a lookup returning field_8162 gives null.
     */
    public static net.minecraft.class_1792 getArmorItemForTypeAndSlot(String type, net.minecraft.class_1304 slot) {
        if (slot == null || type == null) return null;
        String prefix = type.toLowerCase(java.util.Locale.ROOT);
        if ("head".equals(prefix)) {
            return slot == net.minecraft.class_1304.field_6169
                ? net.minecraft.class_1802.field_8575 : null;
        }
        if ("elytra".equals(prefix)) {
            return slot == net.minecraft.class_1304.field_6174
                ? net.minecraft.class_1802.field_8833 : null;
        }
        String slotName = switch (slot) {
            case field_6169 -> "helmet";
            case field_6174 -> "chestplate";
            case field_6172 -> "leggings";
            case field_6166 -> "boots";
            default -> "";
        };
        if (slotName.isEmpty()) return null;
        if ("turtle".equals(prefix)) {
            return slot == net.minecraft.class_1304.field_6169
                ? net.minecraft.class_1802.field_8090 : null;
        }
        if ("gold".equals(prefix)) prefix = "golden";
        var targetId = net.minecraft.class_2960.method_60655("minecraft", prefix + "_" + slotName);
        net.minecraft.class_1792 item = net.minecraft.class_7923.field_41178.method_10223(targetId);
        return item != net.minecraft.class_1802.field_8162 ? item : null;
    }

    /**
     * Defers the file write to flushSaveIfNeeded, but clears lookup and preview caches right away
     * so edits show on the next frame.
     */
    public void markSaveDirty() {
        saveDirty = true;
        clearLookupCaches();
        for (ArmorRule rule : rules) {
            if (rule != null) rule.invalidatePreviewCaches();
        }
    }

    public void flushSaveIfNeeded() {
        if (saveDirty) save();
    }

    /**
     * Keeps the current enabled state rather than the one stored in the file.
     */
    public void reloadDataFromDisk() {
        boolean enabled = isEnabled();
        load();
        setEnabledSilently(enabled);
    }

    /**
     * Reads each rule's colors from its settings first so the JSON holds the latest UI values.
     * saveDirty is cleared only after a successful write, so a failed save is retried on the next
     * flush.
     */
    public void save() {
        for (ArmorRule rule : rules) {
            if (rule == null) continue;
            rule.getTargetColor();
            rule.getTrimColor();
        }
        com.google.gson.JsonObject root = new com.google.gson.JsonObject();
        root.addProperty("enabled", isEnabled());
        root.add("rules", GSON.toJsonTree(rules));
        try {
            Path dir = ConfigManager.getConfigDir();
            Files.createDirectories(dir);
            Files.writeString(dir.resolve(CONFIG_FILE), PRETTY_GSON.toJson(root) + "\n");
            saveDirty = false;
        } catch (Exception e) {
            LOGGER.error("Could not save {}", CONFIG_FILE, e);
        }
    }

    /**
     * Prefers the config directory, then the legacy path; with neither file present the rules are
     * left as they are. The list is replaced only when "rules" parses as an array, and null
     * entries are skipped. On any error the existing rules stay and a warning is logged. The index
     * is rebuilt in every case.
     */
    private void load() {
        try {
            Path file = ConfigManager.getConfigDir().resolve(CONFIG_FILE);
            if (!Files.isRegularFile(file)) {
                Path legacy = Path.of("config", X_x.MOD_ID, CONFIG_FILE);
                if (Files.isRegularFile(legacy)) {
                    file = legacy;
                } else {
                    rebuildIndex();
                    return;
                }
            }
            com.google.gson.JsonObject root = com.google.gson.JsonParser
                .parseString(Files.readString(file)).getAsJsonObject();
            if (root.has("enabled")) setEnabledSilently(root.get("enabled").getAsBoolean());
            if (root.has("rules") && root.get("rules").isJsonArray()) {
                java.util.List<ArmorRule> list = GSON.fromJson(root.get("rules"),
                    new TypeToken<java.util.List<ArmorRule>>() {
                    }.getType());
                if (list != null) {
                    rules = list;
                    for (ArmorRule rule : rules) {
                        if (rule == null) continue;
                        rule.initSetting();
                        rule.cachedNbtSignature = null;
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.warn("Could not read {}: {}", CONFIG_FILE, e.toString());
        }
        rebuildIndex();
    }

    /**
     * true writes the file now; false only marks it dirty and clears caches.
     */
    private void onRulesMutated(boolean persistImmediately) {
        rebuildIndex();
        if (persistImmediately) save();
        else markSaveDirty();
    }

    /**
     * Rules with a null item id stay in the list but are left out of the index and so never match.
     * The revision is bumped even for an empty list, so every cache misses afterwards.
     */
    private void rebuildIndex() {
        if (rules == null || rules.isEmpty()) {
            rulesByItemPath = Map.of();
            hasRulesFlag = false;
        } else {
            Map<String, List<ArmorRule>> map = new HashMap<>();
            for (ArmorRule rule : rules) {
                if (rule == null || rule.getOriginalItemId() == null) continue;
                String key = itemPathOf(rule.getOriginalItemId()).toLowerCase(java.util.Locale.ROOT);
                map.computeIfAbsent(key, k -> new ArrayList<>(2)).add(rule);
            }
            rulesByItemPath = map;
            hasRulesFlag = !map.isEmpty();
        }
        rulesRevision++;
        clearLookupCaches();
    }

    private void clearLookupCaches() {
        cachedMatchStack = null;
        cachedMatchRule = null;
        cachedMatchRevision = -1;
        cachedRepInput = null;
        cachedRepOutput = null;
        cachedRepNull = false;
        cachedRepFp = 0L;
        cachedRepRevision = -1;
        cachedNbtSigStack = null;
        cachedNbtSigNbt = null;
        cachedNbtSigValue = null;
    }

    /**
     * A bare path is taken to be in the minecraft namespace; a null or unparsable id gives
     * field_8162.
     */
    private static net.minecraft.class_1792 resolveItem(String itemId) {
        if (itemId == null || itemId.isEmpty()) return net.minecraft.class_1802.field_8162;
        net.minecraft.class_2960 id = itemId.indexOf(':') >= 0
            ? net.minecraft.class_2960.method_12829(itemId)
            : net.minecraft.class_2960.method_60655("minecraft", itemId);
        if (id == null) return net.minecraft.class_1802.field_8162;
        return net.minecraft.class_7923.field_41178.method_10223(id);
    }

    /**
     * Example: "minecraft:iron_helmet" gives "iron_helmet"; a string without a colon is returned
     * whole and null gives "".
     */
    private static String itemPathOf(String itemId) {
        if (itemId == null) return "";
        int colon = itemId.indexOf(':');
        return colon >= 0 ? itemId.substring(colon + 1) : itemId;
    }

    /**
     * A namespaced rule id is compared with the full stack id, a bare one only with its path; both
     * comparisons ignore case.
     */
    private static boolean itemIdMatches(String ruleItemId, net.minecraft.class_2960 stackId) {
        if (ruleItemId == null || stackId == null) return false;
        int colon = ruleItemId.indexOf(':');
        if (colon >= 0) return ruleItemId.equalsIgnoreCase(stackId.toString());
        return ruleItemId.equalsIgnoreCase(stackId.method_12832());
    }
}
