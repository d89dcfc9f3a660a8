/*
 * Converts item stack data between data components and a legacy NBT layout. buildPersistedNbt
 * starts from a copy of the custom data and adds "display.color" from the dyed color and a "Trim"
 * tag of pattern and material ids; the JSON and signature getters build on it. applyLegacyNbt goes
 * the other way: it turns those two tags back into components and stores whatever remains as
 * custom data. Trims can be resolved only while the client has a network handler or a world,
 * because the registry lookup comes from one of them; without either, applying a trim does
 * nothing.
 */
package zenvera.x_x.util;

import com.mojang.authlib.properties.Property;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7225;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_8053;
import net.minecraft.class_8054;
import net.minecraft.class_8056;
import net.minecraft.class_9279;
import net.minecraft.class_9282;
import net.minecraft.class_9285;
import net.minecraft.class_9296;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

public final class ItemStackComponentHelper {
	private ItemStackComponentHelper() {
	}

	/**
	 * False for null or empty stacks; true as soon as any one of the six listed components is
	 * present.
	 */
	public static boolean hasPersistedData(class_1799 stack) {
		return stack != null && !stack.method_7960()
				&& (stack.method_57826(class_9334.field_49628)
						|| stack.method_57826(class_9334.field_49633)
						|| stack.method_57826(class_9334.field_49607)
						|| stack.method_57826(class_9334.field_49644)
						|| stack.method_57826(class_9334.field_49617)
						|| stack.method_57826(class_9334.field_49636));
	}

	public static class_2487 getCustomDataNbt(class_1799 stack) {
		if (stack == null || stack.method_7960()) {
			// Missing stacks and missing custom data both yield a new empty compound, never null.
			return new class_2487();
		}

		class_9279 component = stack.method_57824(class_9334.field_49628);
		return component != null ? component.method_57461() : new class_2487();
	}

	public static void setCustomDataNbt(class_1799 stack, class_2487 nbt) {
		if (stack == null || stack.method_7960()) {
			return;
		}

		// Null or empty NBT removes the component rather than storing an empty one.
		if (nbt == null || nbt.method_33133()) {
			stack.method_57381(class_9334.field_49628);
		} else {
			stack.method_57379(class_9334.field_49628, class_9279.method_57456(nbt));
		}
	}

	// Maps legacy "display.color" and "Trim" tags onto components; the rest goes to custom data.
	public static void applyLegacyNbt(class_1799 stack, class_2487 nbt) {
		if (stack == null || stack.method_7960() || nbt == null || nbt.method_33133()) {
			return;
		}

		// Type id 10 is a compound tag and 99 matches any numeric tag, per the NBT type ids.
		if (nbt.method_10573("display", 10)) {
			class_2487 display = nbt.method_10562("display");
			if (display.method_10573("color", 99)) {
				setDyedColor(stack, display.method_10550("color"));
			}
		}

		if (nbt.method_10573("Trim", 10)) {
			applyTrimFromLegacyNbt(stack, nbt.method_10562("Trim"));
		}

		// Keys already turned into components are stripped from a copy so they are not stored
		// twice; for example {display:{color:255,Name:..},Trim:{..},Foo:1} leaves
		// {display:{Name:..},Foo:1}.
		class_2487 custom = nbt.method_10553();
		if (custom.method_10573("display", 10)) {
			class_2487 display = custom.method_10562("display");
			display.method_10551("color");
			if (display.method_33133()) {
				custom.method_10551("display");
			}
		}
		custom.method_10551("Trim");
		// When nothing remains, any existing custom data on the stack is left as it was, not
		// cleared.
		if (!custom.method_33133()) {
			setCustomDataNbt(stack, custom);
		}
	}

	public static String getPersistedNbtJson(class_1799 stack) {
		class_2487 nbt = buildPersistedNbt(stack);
		// Returns null instead of "{}" when there is nothing to persist.
		return nbt.method_33133() ? null : nbt.toString();
	}

	public static class_2487 buildPersistedNbt(class_1799 stack) {
		class_2487 nbt = getCustomDataNbt(stack).method_10553();
		// The color goes through getDyedColor, so it is masked to 24 bits; the default 0 cannot
		// apply because the component is present.
		if (stack.method_57826(class_9334.field_49644)) {
			class_2487 display = nbt.method_10573("display", 10) ? nbt.method_10562("display") : new class_2487();
			display.method_10569("color", getDyedColor(stack, 0));
			nbt.method_10566("display", display);
		}

		class_8053 trim = stack.method_57824(class_9334.field_49607);
		if (trim != null) {
			class_2487 trimNbt = new class_2487();
			// Ids keep their namespace here, for example "minecraft:x"; applyTrimFromLegacyNbt
			// strips it on the way back. Entries without a registry key are skipped, and the Trim
			// tag is left out if both are skipped.
			trim.method_48424().method_40230().ifPresent(key -> trimNbt.method_10582("pattern", key.method_29177().toString()));
			trim.method_48431().method_40230().ifPresent(key -> trimNbt.method_10582("material", key.method_29177().toString()));
			if (!trimNbt.method_33133()) {
				nbt.method_10566("Trim", trimNbt);
			}
		}

		return nbt;
	}

	public static class_2487 getSignatureNbt(class_1799 stack) {
		// The signature is exactly the persisted NBT.
		return buildPersistedNbt(stack);
	}

	public static boolean isDyedLeatherItem(class_1792 item) {
		if (item == null) {
			return false;
		}

		class_2960 id = class_7923.field_41178.method_10221(item);
		// Any namespace matches; only the path prefix "leather_" is checked.
		return id != null && id.method_12832().startsWith("leather_");
	}

	public static boolean isDyedLeatherStack(class_1799 stack) {
		return stack != null && !stack.method_7960()
				&& (stack.method_57826(class_9334.field_49644) || isDyedLeatherItem(stack.method_7909()));
	}

	public static int getDyedColor(class_1799 stack, int defaultColor) {
		if (stack == null || stack.method_7960()) {
			return defaultColor;
		}

		class_9282 dyed = stack.method_57824(class_9334.field_49644);
		// Masking drops the top byte, so 0xFF00FF00 becomes 0x00FF00.
		return dyed != null ? dyed.comp_2384() & 0xFFFFFF : defaultColor;
	}

	public static void setDyedColor(class_1799 stack, int color) {
		if (stack == null || stack.method_7960()) {
			return;
		}

		stack.method_57379(class_9334.field_49644, new class_9282(color & 0xFFFFFF, true));
	}

	public static void clearDyedColor(class_1799 stack) {
		if (stack != null) {
			stack.method_57381(class_9334.field_49644);
		}
	}

	/**
	 * Yields "none" for empty stacks, missing or empty enchantments, or entries without keys.
	 * Otherwise it gives sorted "path=level" pairs, for example "sharpness=5,unbreaking=3", so the
	 * order of enchantments does not change the result.
	 */
	public static String getEnchantmentSignature(class_1799 stack) {
		if (stack == null || stack.method_7960()) {
			return "none";
		}

		class_9304 enchants = stack.method_57824(class_9334.field_49633);
		if (enchants == null || enchants.method_57543()) {
			return "none";
		}

		List<String> entries = new ArrayList<>();
		for (class_6880<class_1887> entry : enchants.method_57534()) {
			int level = enchants.method_57536(entry);
			entry.method_40230().ifPresent(key -> entries.add(key.method_29177().method_12832() + "=" + level));
		}

		if (entries.isEmpty()) {
			return "none";
		}

		Collections.sort(entries);
		return String.join(",", entries);
	}

	public static String getAttributeSignature(class_1799 stack) {
		if (stack == null || stack.method_7960()) {
			return "none";
		}

		class_9285 attrs = stack.method_57824(class_9334.field_49636);
		if (attrs == null || attrs.comp_2393().isEmpty()) {
			return "none";
		}

		// The signature is the component's own toString text.
		return attrs.toString();
	}

	public static void applyTrimFromLegacyNbt(class_1799 stack, class_2487 trimNbt) {
		if (stack == null || stack.method_7960() || trimNbt == null || trimNbt.method_33133()) {
			return;
		}

		// Type id 8 is a string tag; a missing pattern or material falls back to the defaults
		// shown.
		String patternRaw = trimNbt.method_10573("pattern", 8) ? trimNbt.method_10558("pattern") : "minecraft:sentry";
		String materialRaw = trimNbt.method_10573("material", 8) ? trimNbt.method_10558("material") : "minecraft:redstone";
		applyTrim(stack, stripNamespace(patternRaw), stripNamespace(materialRaw));
	}

	public static void applyTrim(class_1799 stack, String pattern, String material) {
		if (stack == null || stack.method_7960()) {
			return;
		}

		class_7225.class_7874 lookup = resolveRegistryLookup();
		if (lookup == null) {
			return;
		}

		class_7225.class_7226<class_8056> patternRegistry = lookup.method_46762(class_7924.field_42082);
		class_7225.class_7226<class_8054> materialRegistry = lookup.method_46762(class_7924.field_42083);
		// The ids are always built in the "minecraft" namespace and lowercased with Locale.ROOT.
		class_2960 patternId = class_2960.method_60655("minecraft", pattern.toLowerCase(Locale.ROOT));
		class_2960 materialId = class_2960.method_60655("minecraft", material.toLowerCase(Locale.ROOT));
		class_5321<class_8056> patternKey = class_5321.method_29179(class_7924.field_42082, patternId);
		class_5321<class_8054> materialKey = class_5321.method_29179(class_7924.field_42083, materialId);

		Optional<class_6880.class_6883<class_8056>> patternEntry = patternRegistry.method_46746(patternKey);
		Optional<class_6880.class_6883<class_8054>> materialEntry = materialRegistry.method_46746(materialKey);
		// Both entries must resolve; otherwise the stack's trim stays unchanged.
		if (patternEntry.isPresent() && materialEntry.isPresent()) {
			stack.method_57379(class_9334.field_49607, new class_8053(materialEntry.get(), patternEntry.get()));
		}
	}

	public static void readTrimRuleFromStack(class_1799 stack, TrimRuleConsumer consumer) {
		class_8053 trim = stack.method_57824(class_9334.field_49607);
		if (trim == null) {
			return;
		}

		// Only registry paths are passed on. The callback runs only when the pattern has a key;
		// material may be null.
		String pattern = trim.method_48424().method_40230().map(key -> key.method_29177().method_12832()).orElse(null);
		String material = trim.method_48431().method_40230().map(key -> key.method_29177().method_12832()).orElse(null);
		if (pattern != null) {
			consumer.accept(pattern, material);
		}
	}

	// Returns custom data with a legacy "SkullOwner" tag built from the profile component if absent.
	public static class_2487 getSkullOwnerNbt(class_1799 stack) {
		class_2487 nbt = getCustomDataNbt(stack);
		// An existing SkullOwner tag is returned untouched and is not merged with the profile.
		if (nbt.method_10545("SkullOwner")) {
			return nbt;
		}

		class_9296 profile = stack.method_57824(class_9334.field_49617);
		if (profile == null) {
			return nbt;
		}

		class_2487 owner = new class_2487();
		profile.comp_2410().ifPresent(name -> owner.method_10582("Name", name));
		profile.comp_2411().ifPresent(id -> owner.method_25927("Id", id));
		// Each textures property becomes a compound with Value and, when signed, Signature.
		if (profile.comp_2412().containsKey("textures")) {
			class_2487 props = new class_2487();
			class_2499 textures = new class_2499();
			for (Property property : profile.comp_2412().get("textures")) {
				class_2487 tex = new class_2487();
				tex.method_10582("Value", property.value());
				if (property.signature() != null) {
					tex.method_10582("Signature", property.signature());
				}
				textures.add(tex);
			}
			props.method_10566("textures", textures);
			owner.method_10566("Properties", props);
		}
		// The tag is added only if at least one of Name, Id or Properties was written.
		if (!owner.method_33133()) {
			nbt.method_10566("SkullOwner", owner);
		}
		return nbt;
	}

	public static void copyVisualComponents(class_1799 source, class_1799 target, boolean preserveSkullOwner) {
		if (source == null || target == null || source.method_7960()) {
			return;
		}

		// Works on a copy so the source's custom data is not changed.
		class_2487 custom = getCustomDataNbt(source).method_10553();
		if (!preserveSkullOwner) {
			custom.method_10551("SkullOwner");
		}
		if (custom.method_10573("display", 10)) {
			class_2487 display = custom.method_10562("display");
			// The legacy color is stripped so applyLegacyNbt does not set a dyed color on the
			// target from the source's custom data.
			display.method_10551("color");
			if (display.method_33133()) {
				custom.method_10551("display");
			}
		}
		// Trim from legacy custom data may be applied here; the component copy below then
		// overwrites it when the source has a trim component.
		applyLegacyNbt(target, custom);
		if (source.method_57826(class_9334.field_49633)) {
			target.method_57379(class_9334.field_49633, source.method_57824(class_9334.field_49633));
		}
		if (source.method_57826(class_9334.field_49636)) {
			target.method_57379(class_9334.field_49636, source.method_57824(class_9334.field_49636));
		}
		if (source.method_57826(class_9334.field_49607)) {
			target.method_57379(class_9334.field_49607, source.method_57824(class_9334.field_49607));
		}
		if (source.method_57826(class_9334.field_49617)) {
			target.method_57379(class_9334.field_49617, source.method_57824(class_9334.field_49617));
		}
	}

	/**
	 * The network handler's registries are preferred, then the world's; null when neither is
	 * available.
	 */
	private static class_7225.class_7874 resolveRegistryLookup() {
		class_310 client = class_310.method_1551();
		if (client.method_1562() != null) {
			return client.method_1562().method_29091();
		}
		if (client.field_1687 != null) {
			return client.field_1687.method_30349();
		}
		return null;
	}

	/**
	 * "minecraft:sentry" becomes "sentry"; a string without a colon is returned unchanged.
	 */
	private static String stripNamespace(String id) {
		int colon = id.indexOf(':');
		return colon >= 0 ? id.substring(colon + 1) : id;
	}

	@FunctionalInterface
	public interface TrimRuleConsumer {
		void accept(String pattern, String material);
	}
}
