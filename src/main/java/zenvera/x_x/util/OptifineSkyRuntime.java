/*
 * Reads OptiFine-style overworld sky layers from resource packs and reports which are visible now
 * and how opaque. compileFromPacks scans both world0 folders of every pack and turns each
 * .properties file into a SkyLayer through readLayer. It then publishes the result as one
 * immutable list in a volatile field, which getActiveOverworldLayers reads without locking;
 * clearCompiledData empties it. A layer's alpha comes from its fade times, compared with the world
 * time wrapped to one day.
 */
package zenvera.x_x.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import net.minecraft.class_1011;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_3262;
import net.minecraft.class_3264;
import net.minecraft.class_638;
import net.minecraft.class_7367;

/**
 * OptiFine custom skies of the overworld: {@code optifine/sky/world0/*.properties} (or mcpatcher/) with
 * source, blend and the fade times startFadeIn, endFadeIn, startFadeOut, endFadeOut (hh:mm, 6:00 = tick 0).
 */
public final class OptifineSkyRuntime {
    private static final String[] PREFIXES = {"optifine/sky/world0", "mcpatcher/sky/world0"};
    private static final int DAY = 24000;

    /**
     * Replaced as a whole, never modified in place, so a reader always sees one complete list.
     */
    private static volatile List<SkyLayer> layers = List.of();

    public enum BlendMode {
        ADD, SUBTRACT, MULTIPLY, DODGE, BURN, SCREEN, REPLACE, OVERLAY, ALPHA
    }

    public enum TextureLayout {
        CUBE_3X2,
        FULL_IMAGE
    }

    public record ActiveSkyLayer(class_2960 textureId, BlendMode blendMode, float alpha, TextureLayout textureLayout) {
    }

    // Fade times in ticks; all -1 for a layer shown all day
    private record SkyLayer(class_2960 textureId, BlendMode blendMode, TextureLayout layout,
                            int startFadeIn, int endFadeIn, int startFadeOut, int endFadeOut) {
        /**
         * Example: fade-in 18:00 to 19:00 parses to 12000 to 13000, so at time 12500 the alpha is
         * 0.5. The checks run in order, so a time on a shared boundary takes the earlier range's
         * value.
         */
        float alphaAt(int time) {
            if (endFadeIn < 0) {
                return 1.0F;
            }
            if (between(time, startFadeIn, endFadeIn)) {
                return fraction(time, startFadeIn, endFadeIn);
            }
            if (between(time, endFadeIn, startFadeOut)) {
                return 1.0F;
            }
            if (between(time, startFadeOut, endFadeOut)) {
                return 1.0F - fraction(time, startFadeOut, endFadeOut);
            }
            return 0.0F;
        }
    }

    private OptifineSkyRuntime() {
    }

    public static void compileFromPacks(List<class_3262> packs) {
        // skyN files in number order; the same file in a later pack replaces the earlier one
        Map<String, SkyLayer> byPath = new TreeMap<>(Comparator.comparingInt(String::length).thenComparing(Comparator.naturalOrder()));
        for (class_3262 pack : packs) {
            for (String prefix : PREFIXES) {
                pack.method_14408(class_3264.field_14188, "minecraft", prefix, (id, supplier) -> {
                    if (!id.method_12832().endsWith(".properties")) {
                        return;
                    }
                    try {
                        // readLayer throws for a missing texture or a malformed time, and that
                        // file is dropped here.
                        byPath.put(id.method_12832(), readLayer(packs, id, supplier));
                    } catch (Exception ignored) {
                        // A bad sky file is left out
                    }
                });
            }
        }
        layers = List.copyOf(byPath.values());
    }

    public static void clearCompiledData() {
        layers = List.of();
    }

    public static List<ActiveSkyLayer> getActiveOverworldLayers(class_638 world) {
        List<SkyLayer> compiled = layers;
        // Empty when nothing is compiled, there is no world, or the world key is not
        // class_1937.field_25179.
        if (compiled.isEmpty() || world == null || !class_1937.field_25179.equals(world.method_27983())) {
            return List.of();
        }
        // floorMod keeps the time in 0..23999 even when method_8532 is negative.
        int time = Math.floorMod(world.method_8532(), DAY);
        List<ActiveSkyLayer> out = new ArrayList<>();
        for (SkyLayer layer : compiled) {
            float alpha = layer.alphaAt(time);
            if (alpha > 0.0F) {
                out.add(new ActiveSkyLayer(layer.textureId(), layer.blendMode(), alpha, layer.layout()));
            }
        }
        return out;
    }

    private static SkyLayer readLayer(List<class_3262> packs, class_2960 id, class_7367<InputStream> supplier) throws Exception {
        Properties properties = new Properties();
        try (InputStream in = supplier.get(); InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            properties.load(reader);
        }
        String path = id.method_12832();
        // For "optifine/sky/world0/sky1.properties": dir is "optifine/sky/world0/" and name is
        // "sky1", so the default source becomes "./sky1.png".
        String dir = path.substring(0, path.lastIndexOf('/') + 1);
        String name = path.substring(dir.length(), path.length() - ".properties".length());
        class_2960 texture = resolveTexture(dir, properties.getProperty("source", "./" + name + ".png").trim());

        TextureLayout layout = null;
        // Packs are searched from last to first, so the last pack holding the texture decides the
        // layout. Width * 2 == height * 3 means 3:2; for example 768x512 gives 1536 == 1536, which
        // is CUBE_3X2.
        for (int i = packs.size() - 1; i >= 0 && layout == null; i--) {
            class_7367<InputStream> image = packs.get(i).method_14405(class_3264.field_14188, texture);
            if (image != null) {
                try (InputStream in = image.get(); class_1011 img = class_1011.method_4309(in)) {
                    layout = img.method_4307() * 2 == img.method_4323() * 3 ? TextureLayout.CUBE_3X2 : TextureLayout.FULL_IMAGE;
                }
            }
        }
        // A texture no pack provides throws, so compileFromPacks leaves the layer out.
        if (layout == null) {
            throw new IllegalArgumentException("Missing sky texture " + texture);
        }

        BlendMode blend;
        try {
            // A missing blend defaults to "add", and an unknown name also falls back to ADD.
            blend = BlendMode.valueOf(properties.getProperty("blend", "add").trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            blend = BlendMode.ADD;
        }

        int startFadeIn = parseTime(properties.getProperty("startFadeIn"));
        int endFadeIn = parseTime(properties.getProperty("endFadeIn"));
        int endFadeOut = parseTime(properties.getProperty("endFadeOut"));
        // If any of the three required times is absent, the layer gets all -1 and is shown all
        // day.
        if (startFadeIn < 0 || endFadeIn < 0 || endFadeOut < 0) {
            return new SkyLayer(texture, blend, layout, -1, -1, -1, -1);
        }
        int startFadeOut = parseTime(properties.getProperty("startFadeOut"));
        if (startFadeOut < 0) {
            // A missing startFadeOut mirrors the fade-in length before endFadeOut. Example: 12000
            // to 13000 in and an end of 23000 give a start of 22000.
            startFadeOut = Math.floorMod(endFadeOut - Math.floorMod(endFadeIn - startFadeIn, DAY), DAY);
        }
        return new SkyLayer(texture, blend, layout, startFadeIn, endFadeIn, startFadeOut, endFadeOut);
    }

    // "hh:mm" to day ticks; -1 when absent, an exception when malformed
    private static int parseTime(String raw) {
        if (raw == null || raw.isBlank()) {
            return -1;
        }
        String[] parts = raw.trim().split(":");
        if (parts.length != 2) {
            throw new IllegalArgumentException("Bad time " + raw);
        }
        int hours = Integer.parseInt(parts[0].trim());
        int minutes = Integer.parseInt(parts[1].trim());
        // Shifted so 6:00 is tick 0. "18:30" gives 18000 + 500 - 6000 = 12500, and "5:00" wraps to
        // 23000. Non-numeric parts throw NumberFormatException.
        return Math.floorMod(hours * 1000 + minutes * 1000 / 60 - 6000, DAY);
    }

    private static class_2960 resolveTexture(String dir, String source) {
        // A prefix before a colon at index above 0 sets the namespace. "./" is relative to the
        // properties folder, "~/" maps under optifine/, and a leading "/" is dropped. For example,
        // "./a.png" in dir "optifine/sky/world0/" becomes minecraft:optifine/sky/world0/a.png.
        String value = source.replace('\\', '/');
        String namespace = "minecraft";
        int colon = value.indexOf(':');
        if (colon > 0) {
            namespace = value.substring(0, colon);
            value = value.substring(colon + 1);
        }
        if (value.startsWith("./")) {
            value = dir + value.substring(2);
        } else if (value.startsWith("~/")) {
            value = "optifine/" + value.substring(2);
        } else if (value.startsWith("/")) {
            value = value.substring(1);
        }
        return class_2960.method_60655(namespace, value);
    }

    private static boolean between(int time, int from, int to) {
        // Inclusive, and it wraps past midnight: from 22000 to 2000 matches both 23000 and 1000.
        return from <= to ? time >= from && time <= to : time >= from || time <= to;
    }

    private static float fraction(int time, int from, int to) {
        int length = Math.floorMod(to - from, DAY);
        // Elapsed share of a range that may wrap; a zero-length range counts as complete.
        return length == 0 ? 1.0F : Math.floorMod(time - from, DAY) / (float) length;
    }
}
