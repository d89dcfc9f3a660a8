/*
 * Saves and restores named snapshots of the configuration. Each profile is a folder under
 * profiles/ that holds copies of the files listed in carriedFiles. A folder counts as a profile
 * only when it contains a file named like the main config file. Saving writes the live state to
 * disk, then copies it into the folder. Loading copies the files back, reloads them, and replays
 * enable or disable hooks for modules whose state changed. The cached profile list is dropped
 * after each save or delete.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.ModuleManager;
import zenvera.x_x.module.setting.Setting;
import zenvera.x_x.module.setting.StringSetting;
import zenvera.x_x.util.DeferredResourceReload;
import zenvera.x_x.util.PlayerIcons;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public final class ConfigProfilesModule extends Module {
    // Letters, digits, space, _ - . with no dot or space at either end: a plain folder name
    private static final Pattern NAME = Pattern.compile("[\\p{L}\\p{N}_-]([\\p{L}\\p{N} _.-]*[\\p{L}\\p{N}_-])?");

    private static ConfigProfilesModule instance;

    private final StringSetting activeProfile = new StringSetting("activeProfile", "", 64, () -> false);

    private List<String> profiles;

    public ConfigProfilesModule() {
        super("ConfigProfiles", Category.CONFIG, 0xA7B8D5B5);
        instance = this;
        collectSettings();
    }

    public static ConfigProfilesModule get() {
        return instance;
    }

    public static Path getProfilesDir() {
        return ConfigManager.getConfigDir().resolve("profiles");
    }

    /** Profile names, read from disk once and again after each save or delete. */
    public List<String> listProfiles() {
        // Read lazily. If listing fails, for example because the folder does not exist yet, an
        // empty list is cached until the next save or delete.
        if (profiles == null) {
            List<String> names = new ArrayList<>();
            try (Stream<Path> list = Files.list(getProfilesDir())) {
                list.filter(p -> Files.isRegularFile(p.resolve(ConfigManager.getConfigFile().getFileName())))
                        .map(p -> p.getFileName().toString())
                        .sorted(String.CASE_INSENSITIVE_ORDER)
                        .forEach(names::add);
            } catch (IOException ignored) {
            }
            profiles = Collections.unmodifiableList(names);
        }
        return profiles;
    }

    public String getActiveProfile() {
        return activeProfile.getValue();
    }

    /** Copies the whole configuration into the profile; returns an error message, or null when saved. */
    public String saveProfile(String name) {
        if (name == null || name.isEmpty()) {
            return "Enter a profile name";
        }
        if (!NAME.matcher(name).matches()) {
            return "Use letters, digits, _ - . only";
        }
        // The armor changer's own file is written out first, so the copy below holds its current
        // data.
        ArmorChangerModule armorChanger = ArmorChangerModule.get();
        if (armorChanger != null) {
            armorChanger.save();
        }
        // The name is set before saving and copying, so what ConfigManager.save writes reflects
        // this profile as active.
        activeProfile.setValue(name);
        ConfigManager.save();
        Path dir = getProfilesDir().resolve(name);
        try {
            Files.createDirectories(dir);
            // A carried file that does not exist live is removed from the profile folder by
            // mirror.
            for (Path live : carriedFiles()) {
                mirror(live, dir.resolve(live.getFileName()));
            }
        } catch (IOException e) {
            return "Could not save: " + e.getMessage();
        } finally {
            // The cache is cleared even when copying fails, because the folder may already have
            // been created.
            profiles = null;
        }
        return null;
    }

    /** Brings the profile's configuration back and applies it; returns an error message, or null when loaded. */
    public String loadProfile(String name) {
        Path dir = profileDir(name);
        if (dir == null) {
            return "No profile named " + name;
        }
        // A copy of each module's enabled flag and settings is taken before any file changes, so
        // the loop below can tell which modules the profile changed.
        List<Module> modules = new ArrayList<>();
        ModuleManager.INSTANCE.getModules().forEach(modules::add);
        Map<Module, String> before = new HashMap<>();
        for (Module module : modules) {
            before.put(module, state(module));
        }
        boolean iconsChanged = false;
        try {
            for (Path live : carriedFiles()) {
                // The copy direction is reversed here: a file missing from the profile deletes the
                // live one.
                boolean changed = mirror(dir.resolve(live.getFileName()), live);
                // Player icons are reloaded only when the icons file itself changed.
                iconsChanged |= changed && live.equals(PlayerIcons.getConfigFile());
            }
        } catch (IOException e) {
            return "Could not load: " + e.getMessage();
        }

        // Files are read back only after all copies finish; the crosshair and armor changer then
        // rebuild data that depends on them.
        ConfigManager.load();
        CrosshairModule crosshair = CrosshairModule.get();
        if (crosshair != null) {
            crosshair.refreshDesignModes();
        }
        ArmorChangerModule armorChanger = ArmorChangerModule.get();
        if (armorChanger != null) {
            armorChanger.reloadDataFromDisk();
        }
        if (iconsChanged) {
            PlayerIcons.load();
            DeferredResourceReload.request();
        }
        // Replay the hooks of the modules the profile changed: off ones run onDisable, on ones onEnable again
        for (Module module : modules) {
            String old = before.get(module);
            if (old.equals(state(module))) {
                continue;
            }
            // A module that is on after the load is briefly marked off, then enabled, so onEnable
            // runs even if it was already on with different settings. A module whose state began
            // with "true" but is now off is marked on, then disabled, to run onDisable. A module
            // that is off both before and after gets no hook.
            if (module.isEnabled()) {
                module.setEnabledSilently(false);
                module.enable();
            } else if (old.startsWith("true")) {
                module.setEnabledSilently(true);
                module.disable();
            }
        }
        // Set after the load because the loaded config may carry a different active name;
        // markDirty records the change.
        activeProfile.setValue(name);
        ConfigManager.markDirty();
        return null;
    }

    /** Deletes the profile's folder; returns an error message, or null when deleted. */
    public String deleteProfile(String name) {
        Path dir = profileDir(name);
        if (dir == null) {
            return "No profile named " + name;
        }
        // Only the folder's direct entries are deleted before the folder itself.
        try (Stream<Path> files = Files.list(dir)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.delete(file);
            }
            Files.delete(dir);
        } catch (IOException e) {
            return "Could not delete: " + e.getMessage();
        } finally {
            profiles = null;
        }
        // Deleting the active profile clears the active name.
        if (name.equals(getActiveProfile())) {
            activeProfile.setValue("");
            ConfigManager.markDirty();
        }
        return null;
    }

    /**
     * Returns null for a name that fails the pattern or a folder without the main config file.
     */
    private static Path profileDir(String name) {
        if (name == null || !NAME.matcher(name).matches()) {
            return null;
        }
        Path dir = getProfilesDir().resolve(name);
        return Files.isRegularFile(dir.resolve(ConfigManager.getConfigFile().getFileName())) ? dir : null;
    }

    // The module config and the files modules keep themselves; skin, cape, icon and texture folders are shared
    private static List<Path> carriedFiles() {
        // The three files copied into or out of each profile.
        return List.of(ConfigManager.getConfigFile(), ConfigManager.getConfigDir().resolve(ArmorChangerModule.CONFIG_FILE),
                PlayerIcons.getConfigFile());
    }

    /** Makes {@code to} a copy of {@code from}, or removes it when there is no {@code from}; true if it changed. */
    private static boolean mirror(Path from, Path to) throws IOException {
        // A missing or non-regular file reads as null. Arrays.equals treats two nulls as equal, so
        // if both files are absent nothing happens and the result is false.
        byte[] source = Files.isRegularFile(from) ? Files.readAllBytes(from) : null;
        byte[] target = Files.isRegularFile(to) ? Files.readAllBytes(to) : null;
        if (Arrays.equals(source, target)) {
            return false;
        }
        if (source == null) {
            // Reached only when the source is absent but the target exists.
            Files.delete(to);
        } else {
            Files.createDirectories(to.getParent());
            Files.write(to, source);
        }
        return true;
    }

    private static String state(Module module) {
        // Produces text such as "true|<setting>|<setting>" from the enabled flag and each
        // setting's JSON, so that any change to the flag or to any setting makes the strings
        // differ.
        StringBuilder out = new StringBuilder().append(module.isEnabled());
        for (Setting setting : module.getSettings()) {
            out.append('|').append(setting.toJson());
        }
        return out.toString();
    }
}
