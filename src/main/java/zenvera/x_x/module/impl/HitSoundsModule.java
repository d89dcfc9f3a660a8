/*
 * Replaces the player's attack sounds by writing a sounds.json into the x_x resource pack that
 * redirects every attack event to one chosen vanilla sound event. The file is rebuilt from the
 * current mode on enable, on disable and on any direct call to the sync method. It is deleted
 * while the module is off or the mode is Default. A resource reload is requested only after the
 * file on disk has actually changed.
 */
package zenvera.x_x.module.impl;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.ModeSetting;
import zenvera.x_x.util.DeferredResourceReload;
import zenvera.x_x.util.XxResourcePack;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Objects;

public final class HitSoundsModule extends Module {
    private static final Logger LOGGER = LoggerFactory.getLogger("x_x/hitsounds");
    /**
     * The six attack event keys that the generated JSON overrides; each one receives an identical
     * replacement entry.
     */
    private static final String[] ATTACK_SOUNDS = {
            "entity.player.attack.strong", "entity.player.attack.weak", "entity.player.attack.crit",
            "entity.player.attack.sweep", "entity.player.attack.knockback", "entity.player.attack.nodamage"
    };
    /**
     * Maps mode names to sound events. "Default" has no entry, so choosing it yields a null event
     * and the file is removed.
     */
    private static final Map<String, String> SOUND_EVENTS = Map.of(
            "Orb", "entity.experience_orb.pickup",
            "Pling", "block.note_block.pling",
            "Bell", "block.note_block.bell",
            "Click", "ui.button.click",
            "Arrow", "entity.arrow.hit_player");

    private static HitSoundsModule instance;

    private final ModeSetting sound = new ModeSetting("Sound", "Default", "Orb", "Pling", "Bell", "Click", "Arrow");

    public HitSoundsModule() {
        super("HitSounds", Category.PLAYER, 0xA7B8D5B5);
        instance = this;
        collectSettings();
    }

    public static HitSoundsModule get() {
        return instance;
    }

    @Override
    protected void onEnable() {
        syncHitSoundResourcesIfNeeded();
    }

    @Override
    protected void onDisable() {
        syncHitSoundResourcesIfNeeded();
    }

    /** Points the player's attack sounds at the chosen sound through the x_x pack, reloading only on a change. */
    public void syncHitSoundResourcesIfNeeded() {
        Path file = XxResourcePack.getPackRoot().resolve("assets/minecraft/sounds.json");
        String event = isEnabled() ? SOUND_EVENTS.get(sound.getMode()) : null;
        String wanted = event == null ? null : soundsJson(event);
        try {
            String current = Files.isRegularFile(file) ? Files.readString(file, StandardCharsets.UTF_8) : null;
            // Identical text, or no file when none is wanted, means nothing to do. This keeps
            // repeated calls from triggering a reload each time.
            if (Objects.equals(wanted, current)) {
                return;
            }
            if (wanted == null) {
                Files.deleteIfExists(file);
            } else {
                Files.createDirectories(file.getParent());
                Files.writeString(file, wanted, StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            // On a read, write or delete failure, the warning is logged and no reload is
            // requested.
            LOGGER.warn("Could not update {}", file, e);
            return;
        }
        DeferredResourceReload.request();
    }

    private static String soundsJson(String event) {
        JsonObject root = new JsonObject();
        for (String attackSound : ATTACK_SOUNDS) {
            JsonObject target = new JsonObject();
            target.addProperty("name", "minecraft:" + event);
            target.addProperty("type", "event");
            JsonArray sounds = new JsonArray();
            sounds.add(target);
            JsonObject entry = new JsonObject();
            // Setting replace to true makes this entry stand in for the event's vanilla sound list
            // rather than add to it.
            entry.addProperty("replace", true);
            entry.add("sounds", sounds);
            root.add(attackSound, entry);
        }
        // Identical input builds identical JSON objects, so the text comparison in the sync method
        // matches from one call to the next.
        return new GsonBuilder().setPrettyPrinting().create().toJson(root);
    }
}
