/*
 * Stores a per-player icon choice keyed by UUID, persists it as JSON in the config folder, and
 * turns each assigned image into a bitmap font glyph in the mod's generated pack. rebuildFontPack
 * gives each used icon id a private-use character starting at U+E001 and records it in ICON_CHARS.
 * applyCustom then prefixes a player's text with that character in CUSTOM_FONT, so it finds a
 * glyph only after a rebuild. load, setLocalIcon and clearLocalIcon all end by rebuilding; the
 * setters also request a deferred reload.
 */
package zenvera.x_x.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import zenvera.x_x.X_x;
import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.module.impl.PlayerIconsModule;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import net.minecraft.class_1011;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_5250;

public final class PlayerIcons {
	/**
	 * Font id matching the file written to assets/x_x/font/player_icons.json in rebuildFontPack.
	 */
	public static final class_2960 CUSTOM_FONT = class_2960.method_60655(X_x.MOD_ID, "player_icons");
	/** First private-use character assigned to icon glyphs. */
	public static final char FIRST_CUSTOM_CHAR = '\uE001';

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final Type ASSIGN_TYPE = new TypeToken<LinkedHashMap<String, Assignment>>() {
	}.getType();
	/**
	 * Tried in this order by resolveIconPath, so with both crown.png and crown.jpg present the
	 * .png wins.
	 */
	private static final String[] IMAGE_EXTENSIONS = {".png", ".jpg", ".jpeg", ".bmp"};

	/**
	 * UUID to chosen icon; filled by load and setLocalIcon, read by applyCustom and
	 * rebuildFontPack.
	 */
	private static final Map<UUID, Assignment> ASSIGNMENTS = new ConcurrentHashMap<>();
	/**
	 * Icon id to glyph character, cleared and refilled by each rebuild; an icon whose texture
	 * failed to write has no entry.
	 */
	private static final Map<String, Character> ICON_CHARS = new ConcurrentHashMap<>();

	private PlayerIcons() {
	}

	public static Path getIconsDir() {
		return ConfigManager.getConfigDir().resolve("player_icons").resolve("icons");
	}

	public static Path getConfigFile() {
		return ConfigManager.getConfigDir().resolve("player_icons.json");
	}

	/**
	 * Any failure is swallowed; if creating the folder fails, the pack check and the crown copy
	 * are skipped.
	 */
	public static void ensureFolders() {
		try {
			Files.createDirectories(getIconsDir());
			XxResourcePack.ensurePackExists();
			seedBundledCrown();
		} catch (Exception ignored) {
		}
	}

	/**
	 * Copies only when crown.png is absent, so a user-replaced crown is kept.
	 */
	private static void seedBundledCrown() {
		Path crown = getIconsDir().resolve("crown.png");
		if (Files.isRegularFile(crown)) return;
		try (InputStream in = PlayerIcons.class.getClassLoader()
				.getResourceAsStream("assets/x_x/textures/font/dev_badge.png")) {
			if (in == null) return;
			Files.copy(in, crown, StandardCopyOption.REPLACE_EXISTING);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Assignments are cleared first, so a missing or unreadable file leaves none. Entries whose
	 * key is not a UUID or whose iconId is blank are dropped one by one. The font is rebuilt in
	 * every case, without a reload request.
	 */
	public static void load() {
		ensureFolders();
		ASSIGNMENTS.clear();
		Path file = getConfigFile();
		if (!Files.isRegularFile(file)) {
			rebuildFontPack(false);
			return;
		}
		try (Reader reader = Files.newBufferedReader(file)) {
			JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
			if (root.has("assignments")) {
				Map<String, Assignment> loaded = GSON.fromJson(root.get("assignments"), ASSIGN_TYPE);
				if (loaded != null) {
					for (Map.Entry<String, Assignment> e : loaded.entrySet()) {
						try {
							UUID uuid = UUID.fromString(e.getKey());
							Assignment a = e.getValue();
							if (a != null && a.iconId != null && !a.iconId.isBlank()) {
								ASSIGNMENTS.put(uuid, a);
							}
						} catch (Exception ignored) {
						}
					}
				}
			}
		} catch (Exception ignored) {
		}
		rebuildFontPack(false);
	}

	/**
	 * Writes {"assignments": {uuid: {iconId, name}}} pretty-printed, replacing the file; errors
	 * are ignored.
	 */
	public static void save() {
		try {
			ensureFolders();
			Map<String, Assignment> out = new LinkedHashMap<>();
			for (Map.Entry<UUID, Assignment> e : ASSIGNMENTS.entrySet()) {
				out.put(e.getKey().toString(), e.getValue());
			}
			JsonObject root = new JsonObject();
			root.add("assignments", GSON.toJsonTree(out));
			try (Writer writer = Files.newBufferedWriter(getConfigFile())) {
				GSON.toJson(root, writer);
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * Sorted case-insensitively by name, using the UUID string when the name is blank; a null name
	 * becomes "".
	 */
	public static List<AssignmentEntry> listAssignments() {
		List<AssignmentEntry> list = new ArrayList<>();
		for (Map.Entry<UUID, Assignment> e : ASSIGNMENTS.entrySet()) {
			Assignment a = e.getValue();
			list.add(new AssignmentEntry(e.getKey(), a.name == null ? "" : a.name, a.iconId));
		}
		list.sort((a, b) -> {
			String an = a.name != null && !a.name.isBlank() ? a.name : a.uuid.toString();
			String bn = b.name != null && !b.name.isBlank() ? b.name : b.uuid.toString();
			return an.compareToIgnoreCase(bn);
		});
		return list;
	}

	/**
	 * Ids are file names without extension, so a.png and a.jpg give one "a". A listing error
	 * returns whatever was collected so far.
	 */
	public static List<String> listIconIds() {
		ensureFolders();
		List<String> ids = new ArrayList<>();
		try (Stream<Path> files = Files.list(getIconsDir())) {
			files
					.filter(Files::isRegularFile)
					.filter(PlayerIcons::isSupportedImage)
					.map(PlayerIcons::baseName)
					.filter(name -> !name.isEmpty())
					.distinct()
					.sorted(String.CASE_INSENSITIVE_ORDER)
					.forEach(ids::add);
		} catch (Exception ignored) {
		}
		return ids;
	}

	/**
	 * Returns null for a blank id or when no file with a listed extension exists.
	 */
	public static Path resolveIconPath(String iconId) {
		if (iconId == null || iconId.isBlank()) return null;
		Path dir = getIconsDir();
		for (String ext : IMAGE_EXTENSIONS) {
			Path candidate = dir.resolve(iconId + ext);
			if (Files.isRegularFile(candidate)) return candidate;
		}
		return null;
	}

	public static String getLocalIconId() {
		UUID self = localUuid();
		if (self == null) return null;
		Assignment a = ASSIGNMENTS.get(self);
		return a == null ? null : a.iconId;
	}

	/**
	 * Returns an error message, or null on success. Every other UUID is removed first, so
	 * afterwards the file and font hold only the local player's icon.
	 */
	public static String setLocalIcon(String iconId) {
		UUID self = localUuid();
		if (self == null) return "Join a world first";
		if (iconId == null || iconId.isBlank() || resolveIconPath(iconId) == null) return "Icon not found";
		ASSIGNMENTS.keySet().removeIf(uuid -> !uuid.equals(self));
		Assignment a = new Assignment();
		a.iconId = iconId;
		a.name = localName();
		ASSIGNMENTS.put(self, a);
		save();
		rebuildFontPack(true);
		return null;
	}

	/**
	 * Other entries are removed even when no local entry exists, but the file is saved and the
	 * font rebuilt only when a local entry was removed.
	 */
	public static void clearLocalIcon() {
		UUID self = localUuid();
		if (self == null) return;
		ASSIGNMENTS.keySet().removeIf(uuid -> !uuid.equals(self));
		if (ASSIGNMENTS.remove(self) != null) {
			save();
			rebuildFontPack(true);
		}
	}

	/**
	 * Null when there is no client or its field_1724 is null, which setLocalIcon reports as not
	 * having joined a world.
	 */
	private static UUID localUuid() {
		class_310 client = class_310.method_1551();
		if (client != null && client.field_1724 != null) {
			return client.field_1724.method_5667();
		}
		return null;
	}

	private static String localName() {
		class_310 client = class_310.method_1551();
		if (client != null && client.field_1724 != null) {
			return client.field_1724.method_5477().getString();
		}
		return "";
	}

	/**
	 * Returns the text unchanged when the module is missing or disabled, the player has no icon,
	 * or no glyph was built.
	 */
	public static class_2561 applyCustom(class_2561 text, UUID uuid) {
		if (text == null || uuid == null) return text;
		PlayerIconsModule module = PlayerIconsModule.get();
		if (module == null || !module.isEnabled()) return text;

		Assignment a = ASSIGNMENTS.get(uuid);
		if (a == null || a.iconId == null) return text;

		Character ch = ICON_CHARS.get(a.iconId);
		if (ch == null) {
			// No glyph has been built for this icon.
			return text;
		}

		String plain = text.getString();
		// A text that already contains the glyph is not prefixed again.
		if (plain != null && plain.indexOf(ch) >= 0) return text;

		class_5250 icon = class_2561.method_43470(String.valueOf(ch))
				.method_10862(class_2583.field_24360.method_27704(CUSTOM_FONT));
		return class_2561.method_43473()
				.method_10852(icon)
				.method_10852(class_2561.method_43470(" "))
				.method_10852(text.method_27661());
	}

	/** Rebuild x_x resource-pack font + textures from current assignments. */
	public static void rebuildFontPack(boolean reload) {
		// Collects each distinct icon id that still resolves to a file and deletes all old
		// pi_*.png textures. It then writes one bitmap provider per icon and records that icon's
		// character. Characters follow the map's iteration order, so an icon can get a different
		// character after a rebuild; ids crown and star would get U+E001 and U+E002.
		ensureFolders();
		ICON_CHARS.clear();
		LinkedHashMap<String, Path> used = new LinkedHashMap<>();
		for (Assignment a : ASSIGNMENTS.values()) {
			if (a == null || a.iconId == null) continue;
			Path path = resolveIconPath(a.iconId);
			if (path != null) used.putIfAbsent(a.iconId, path);
		}

		Path packRoot = XxResourcePack.getPackRoot();
		Path fontJson = packRoot.resolve("assets/x_x/font/player_icons.json");
		Path texDir = packRoot.resolve("assets/x_x/textures/font");
		try {
			Files.createDirectories(texDir);
			Files.createDirectories(fontJson.getParent());

			try (Stream<Path> old = Files.list(texDir)) {
				old
						.filter(p -> {
							String n = p.getFileName().toString();
							return n.startsWith("pi_") && n.endsWith(".png");
						})
						.forEach(p -> {
							try { Files.deleteIfExists(p); } catch (IOException ignored) {}
						});
			}

			StringBuilder providers = new StringBuilder();
			providers.append("{\"providers\":[");
			boolean first = true;
			char next = FIRST_CUSTOM_CHAR;
			for (Map.Entry<String, Path> e : used.entrySet()) {
				// Lowercases and replaces characters outside a-z, 0-9, '_' and '-' with '_', so
				// "My Icon" becomes my_icon.
				String safe = sanitizeId(e.getKey());
				if (safe.isEmpty()) continue;
				Path outTex = texDir.resolve("pi_" + safe + ".png");
				try {
					writeIconTexture(e.getValue(), outTex);
				} catch (Exception ignored) {
					// A texture that fails to write gets no character, and next is not advanced.
					continue;
				}
				ICON_CHARS.put(e.getKey(), next);
				if (!first) providers.append(',');
				first = false;
				providers.append("{\"type\":\"bitmap\",\"file\":\"x_x:font/pi_")
						.append(safe).append(".png\",\"ascent\":8,\"height\":8,\"chars\":[\"\\u")
						.append(String.format(Locale.ROOT, "%04X", (int) next))
						.append("\"]}");
				next++;
				// The cap stops after U+E0FF, allowing at most 255 icons.
				if (next > '\uE0FF') break; // private-use budget
			}
			// With no icons a single space provider is written so the providers array is never
			// empty.
			if (first) {
				providers.append("{\"type\":\"space\",\"advances\":{\" \":4}}");
			}
			providers.append("]}");
			Files.writeString(fontJson, providers.toString());
		} catch (Exception ignored) {
		}

		if (reload) {
			DeferredResourceReload.request();
		}
	}

	/** Center source into a square tile of at least 8x8. Mostly black icons are recolored to white. */
	private static void writeIconTexture(Path source, Path dest) throws IOException {
		// The tile is a transparent square of side max(8, w, h) with the source centered; a 10x6
		// image lands at offset (0,2) in a 10x10 tile. Fully transparent pixels are skipped. In a
		// mostly black image every other pixel keeps its alpha but turns white.
		try (InputStream in = Files.newInputStream(source);
		     class_1011 img = class_1011.method_4309(in)) {
			int w = img.method_4307();
			int h = img.method_4323();
			int size = Math.max(8, Math.max(w, h));
			try (class_1011 out = new class_1011(size, size, true)) {
				for (int y = 0; y < size; y++) {
					for (int x = 0; x < size; x++) out.method_4305(x, y, 0);
				}
				int ox = (size - w) / 2;
				int oy = (size - h) / 2;
				boolean mostlyBlack = isMostlyBlack(img);
				for (int y = 0; y < h; y++) {
					for (int x = 0; x < w; x++) {
						int c = img.method_4315(x, y);
						int a = (c >> 24) & 0xff;
						if (a == 0) continue;
						if (mostlyBlack) {
							c = (a << 24) | 0x00FFFFFF; // legible white on dark UI
						}
						out.method_4305(ox + x, oy + y, c);
					}
				}
				out.method_4314(dest);
			}
		}
	}

	/**
	 * Counts pixels with alpha of at least 16 and, among those, pixels with all three channels
	 * below 40. It returns true when dark pixels make up at least 70%, e.g. 7 of 10, using integer
	 * arithmetic. An image with no counted pixels gives false.
	 */
	private static boolean isMostlyBlack(class_1011 img) {
		int opaque = 0;
		int dark = 0;
		int w = img.method_4307();
		int h = img.method_4323();
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int c = img.method_4315(x, y);
				int a = (c >> 24) & 0xff;
				if (a < 16) continue;
				opaque++;
				int r = c & 0xff;
				int g = (c >> 8) & 0xff;
				int b = (c >> 16) & 0xff;
				if (r < 40 && g < 40 && b < 40) dark++;
			}
		}
		return opaque > 0 && dark * 10 >= opaque * 7;
	}

	private static boolean isSupportedImage(Path path) {
		String name = path.getFileName().toString().toLowerCase(Locale.ROOT);
		for (String ext : IMAGE_EXTENSIONS) {
			if (name.endsWith(ext)) return true;
		}
		return false;
	}

	/**
	 * Strips the last extension; a name whose only dot is first, like ".png", is returned whole.
	 */
	private static String baseName(Path path) {
		String name = path.getFileName().toString();
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	private static String sanitizeId(String id) {
		if (id == null) return "";
		return id.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_\\-]", "_");
	}

	/**
	 * Serialized by Gson under the field names iconId and name.
	 */
	public static final class Assignment {
		public String iconId;
		public String name;
	}

	/**
	 * Row returned by listAssignments.
	 */
	public record AssignmentEntry(UUID uuid, String name, String iconId) {
	}
}
