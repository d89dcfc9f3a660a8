/*
 * Cuts legacy GUI atlas images from enabled packs into single sprite files inside the mod's own
 * generated pack, following a JSON slice map bundled with the mod. apply first deletes whatever
 * the previous run wrote. It then walks the packs and reads the atlas for each source that still
 * has unclaimed outputs. For each such output it writes a PNG, plus an optional .mcmeta, scaled
 * from the map's reference size to the atlas's real size. Every written relative path goes into a
 * manifest so clearGenerated can later delete those files. The slice map is parsed once and cached
 * in static fields.
 */
package zenvera.x_x.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import zenvera.x_x.X_x;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1011;
import net.minecraft.class_2960;
import net.minecraft.class_3262;
import net.minecraft.class_3264;
import net.minecraft.class_7367;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Regenerates legacy resource-pack GUI sprites at runtime.
 */
public final class PackConvertorRuntime {
	private static final Logger LOGGER = LoggerFactory.getLogger("x_x/PackConvertor");
	private static final Gson GSON = new Gson();
	private static final String SLICES_PATH = "assets/x_x/packconvert/gui_slices.json";
	private static final String MANIFEST_NAME = "packconvert.manifest";
	/**
	 * Parsed slice map; stays null until the first successful load and is reused after it.
	 */
	private static List<SliceSource> slices;
	/**
	 * Set after a failed load so later calls return an empty list without retrying.
	 */
	private static boolean slicesLoadFailed;

	private PackConvertorRuntime() {
	}

	/**
	 * clearGenerated runs before anything else so stale sprites go even when the method returns
	 * early. coveredOutputs holds each output path already supplied, either shipped by a pack or
	 * sliced here. written collects relative paths for the manifest. A failed output is logged and
	 * left uncovered, so a pack visited later may still supply it.
	 */
	public static void apply(List<class_3262> packs) {
		XxResourcePack.ensurePackExists();
		clearGenerated();

		List<SliceSource> defs = loadSlices();
		if (defs.isEmpty() || packs == null || packs.isEmpty()) {
			return;
		}

		Path packRoot = XxResourcePack.getPackRoot();
		Set<String> coveredOutputs = new HashSet<>();
		List<String> written = new ArrayList<>();

		// Walk the list from the end; the first pack that supplies an output claims it.
		for (int i = packs.size() - 1; i >= 0; i--) {
			class_3262 pack = packs.get(i);
			// The mod's own pack is skipped so its generated sprites never count as supplied by
			// another pack.
			if (pack == null || isSelfPack(pack)) continue;

			for (SliceSource source : defs) {
				boolean needsAny = false;
				for (SliceOutput output : source.outputs) {
					if (coveredOutputs.contains(output.path)) continue;
					needsAny = true;
					// A pack that ships the sprite file itself claims that output, so no slice is
					// generated for it from this pack or any pack visited later.
					if (packHasAsset(pack, output.path)) coveredOutputs.add(output.path);
				}
				// needsAny is false when every output was covered before this pack; allCovered
				// catches the case where this pack's own sprite files just covered the rest.
				if (!needsAny || allCovered(source, coveredOutputs)) continue;

				if (!packHasAsset(pack, source.path)) continue;

				// A null atlas means readImage already logged the failure; the image is closed
				// when the block ends.
				try (class_1011 atlas = readImage(pack, source.path)) {
					if (atlas == null) continue;
					for (SliceOutput output : source.outputs) {
						if (coveredOutputs.contains(output.path)) continue;
						try {
							writeSlice(packRoot, atlas, output, written);
							coveredOutputs.add(output.path);
						} catch (Exception e) {
							LOGGER.warn("Failed to slice {} -> {}: {}", source.path, output.path, e.toString());
						}
					}
				} catch (Exception e) {
					LOGGER.warn("Failed reading {}: {}", source.path, e.toString());
				}
			}
		}

		// writeManifest skips an empty list, and clearGenerated already deleted the old manifest,
		// so a run that writes nothing leaves no manifest behind.
		writeManifest(packRoot, written);
		if (!written.isEmpty()) {
			LOGGER.info("PackConvertor generated {} GUI sprite files from legacy atlases", written.size());
		} else {
			LOGGER.info("PackConvertor found no legacy GUI atlases to convert in enabled packs");
		}
	}

	/** Remove only files previously written by PackConvertor. */
	public static void clearGenerated() {
		// Any IOException ends the loop and is swallowed, leaving the manifest and the remaining
		// files for the next call to retry.
		Path packRoot = XxResourcePack.getPackRoot();
		Path manifest = packRoot.resolve(MANIFEST_NAME);
		if (!Files.isRegularFile(manifest)) return;
		try {
			List<String> lines = Files.readAllLines(manifest, StandardCharsets.UTF_8);
			for (String line : lines) {
				String rel = line.trim();
				if (rel.isEmpty()) continue;
				Path file = packRoot.resolve(rel).normalize();
				// Entries that normalize outside the pack root, such as ones starting with "../",
				// are skipped.
				if (!file.startsWith(packRoot.normalize())) continue;
				Files.deleteIfExists(file);
			}
			Files.deleteIfExists(manifest);
		} catch (IOException ignored) {
		}
	}

	private static boolean allCovered(SliceSource source, Set<String> covered) {
		for (SliceOutput output : source.outputs) {
			if (!covered.contains(output.path)) return false;
		}
		return true;
	}

	/**
	 * A pack counts as the mod's own when its id starts with "x_x"; an exception while reading the
	 * id counts as not.
	 */
	private static boolean isSelfPack(class_3262 pack) {
		try {
			String id = pack.method_56926().comp_2329();
			return id != null && id.startsWith("x_x");
		} catch (Exception ignored) {
			return false;
		}
	}

	/**
	 * Presence means the pack returns a non-null stream supplier for the identifier; an unparsable
	 * path or any exception gives false.
	 */
	private static boolean packHasAsset(class_3262 pack, String assetPath) {
		class_2960 id = assetPathToId(assetPath);
		if (id == null) return false;
		try {
			return pack.method_14405(class_3264.field_14188, id) != null;
		} catch (Exception ignored) {
			return false;
		}
	}

	/**
	 * Returns null instead of throwing when the path does not parse, the pack lacks the resource,
	 * the stream is null or decoding fails; the caller must close a returned image.
	 */
	private static class_1011 readImage(class_3262 pack, String assetPath) {
		class_2960 id = assetPathToId(assetPath);
		if (id == null) return null;
		try {
			class_7367<InputStream> supplier = pack.method_14405(class_3264.field_14188, id);
			if (supplier == null) return null;
			try (InputStream in = supplier.get()) {
				if (in == null) return null;
				return class_1011.method_4309(in);
			}
		} catch (Exception e) {
			LOGGER.warn("Failed to read {}: {}", assetPath, e.toString());
			return null;
		}
	}

	/**
	 * Scales the output rectangle from the reference size tw x th to the atlas's real size,
	 * rounding each value. For example, x=24 and w=16 with tw=256 on a 512-wide atlas give x=48
	 * and w=32. A start outside the atlas returns silently without recording anything; a rectangle
	 * running past the edge is clipped.
	 */
	private static void writeSlice(Path packRoot, class_1011 atlas, SliceOutput output, List<String> written) throws IOException {
		int imgW = atlas.method_4307();
		int imgH = atlas.method_4323();
		int x = Math.round((float) output.x * imgW / output.tw);
		int y = Math.round((float) output.y * imgH / output.th);
		// Size is never below 1: w=1 with tw=256 on a 64-wide atlas rounds 0.25 to 0, raised to 1.
		int w = Math.max(1, Math.round((float) output.w * imgW / output.tw));
		int h = Math.max(1, Math.round((float) output.h * imgH / output.th));

		if (x < 0 || y < 0 || x >= imgW || y >= imgH) {
			return;
		}
		w = Math.min(w, imgW - x);
		h = Math.min(h, imgH - y);
		if (w <= 0 || h <= 0) return;

		// The path is added to written only after the PNG is saved, so the manifest lists only
		// files that exist.
		try (class_1011 slice = new class_1011(class_1011.class_1012.field_4997, w, h, false)) {
			for (int py = 0; py < h; py++) {
				for (int px = 0; px < w; px++) {
					slice.method_4305(px, py, atlas.method_4315(x + px, y + py));
				}
			}
			Path outPng = packRoot.resolve(output.path);
			Files.createDirectories(outPng.getParent());
			slice.method_4314(outPng);
			written.add(output.path);
		}

		// If writing the .mcmeta throws, the PNG is already recorded but apply leaves the output
		// uncovered.
		if (output.metadata != null && !output.metadata.isBlank()) {
			String metaRel = output.path + ".mcmeta";
			Path metaPath = packRoot.resolve(metaRel);
			Files.writeString(metaPath, output.metadata.strip() + "\n", StandardCharsets.UTF_8);
			written.add(metaRel);
		}
	}

	private static void writeManifest(Path packRoot, List<String> written) {
		if (written.isEmpty()) return;
		try {
			Files.write(packRoot.resolve(MANIFEST_NAME), written, StandardCharsets.UTF_8);
		} catch (IOException e) {
			LOGGER.warn("Failed to write packconvert manifest: {}", e.toString());
		}
	}

	/**
	 * Splits at the first slash after an optional "assets/" prefix: "assets/x_x/textures/a.png"
	 * gives namespace x_x and path textures/a.png. Returns null for blank input or a slash at the
	 * start or end.
	 */
	private static class_2960 assetPathToId(String assetPath) {
		if (assetPath == null || assetPath.isBlank()) return null;
		String rest = assetPath.startsWith("assets/") ? assetPath.substring("assets/".length()) : assetPath;
		int slash = rest.indexOf('/');
		if (slash <= 0 || slash >= rest.length() - 1) return null;
		return class_2960.method_60655(rest.substring(0, slash), rest.substring(slash + 1));
	}

	/**
	 * Each array element needs a source string and an outputs array whose entries hold path, x, y,
	 * w, h, tw and th, plus an optional metadata. Any missing field or wrong type throws. The
	 * catch then marks the load failed and drops the whole map; a missing file is treated the same
	 * way.
	 */
	private static List<SliceSource> loadSlices() {
		if (slices != null) return slices;
		if (slicesLoadFailed) return List.of();

		try (InputStream in = openSlicesStream()) {
			if (in == null) {
				slicesLoadFailed = true;
				LOGGER.error("Missing {}", SLICES_PATH);
				return List.of();
			}
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
				JsonArray arr = GSON.fromJson(reader, JsonArray.class);
				List<SliceSource> loaded = new ArrayList<>();
				for (JsonElement el : arr) {
					JsonObject obj = el.getAsJsonObject();
					String source = obj.get("source").getAsString();
					List<SliceOutput> outs = new ArrayList<>();
					for (JsonElement outEl : obj.getAsJsonArray("outputs")) {
						JsonObject o = outEl.getAsJsonObject();
						String meta = null;
						if (o.has("metadata") && !o.get("metadata").isJsonNull()) {
							meta = o.get("metadata").getAsString();
						}
						outs.add(new SliceOutput(
								o.get("path").getAsString(),
								o.get("x").getAsInt(),
								o.get("y").getAsInt(),
								o.get("w").getAsInt(),
								o.get("h").getAsInt(),
								o.get("tw").getAsInt(),
								o.get("th").getAsInt(),
								meta));
					}
					loaded.add(new SliceSource(source, outs));
				}
				slices = List.copyOf(loaded);
				LOGGER.info("PackConvertor loaded {} atlas sources ({} sprite outputs)",
						slices.size(),
						slices.stream().mapToInt(s -> s.outputs.size()).sum());
				return slices;
			}
		} catch (Exception e) {
			slicesLoadFailed = true;
			LOGGER.error("Failed to load GUI slice map", e);
			return List.of();
		}
	}

	/**
	 * Tries the file inside the mod container through Fabric, then the class loader, then a
	 * class-relative absolute resource. It may return null, which loadSlices reports as missing.
	 */
	private static InputStream openSlicesStream() throws IOException {
		Optional<Path> modPath = FabricLoader.getInstance()
				.getModContainer(X_x.MOD_ID)
				.flatMap(container -> container.findPath(SLICES_PATH));
		if (modPath.isPresent()) {
			return Files.newInputStream(modPath.get());
		}
		InputStream fromClass = PackConvertorRuntime.class.getClassLoader().getResourceAsStream(SLICES_PATH);
		if (fromClass != null) return fromClass;
		return PackConvertorRuntime.class.getResourceAsStream("/" + SLICES_PATH);
	}

	/**
	 * One atlas image path in a pack and the sprites cut from it.
	 */
	private record SliceSource(String path, List<SliceOutput> outputs) {
	}

	/**
	 * Target sprite path, source rectangle measured against a reference atlas size tw x th, and
	 * optional .mcmeta JSON text.
	 */
	private record SliceOutput(String path, int x, int y, int w, int h, int tw, int th, String metadata) {
	}
}
