/*
 * Keeps a newline-separated list of exception texts in one string setting, alongside a keybind
 * setting. getExceptions parses that string and caches the list until the raw string changes.
 * Adding or removing rebuilds the list, joins it back into the setting and marks the config dirty.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.KeybindSetting;
import zenvera.x_x.module.setting.StringSetting;

import java.util.ArrayList;
import java.util.List;

public final class ChatToggleModule extends Module {
    private static final String SEPARATOR = "\n";

    private static ChatToggleModule instance;

    private final StringSetting exceptions = new StringSetting("Exceptions", "", 4096, () -> false);
    private final KeybindSetting keybind = new KeybindSetting("Key", this);

    private String parsedFrom;
    private List<String> parsed = List.of();

    public ChatToggleModule() {
        super("ChatToggle", Category.MISC, 0xA7B8D5B5);
        instance = this;
        collectSettings();
    }

    public static ChatToggleModule get() {
        return instance;
    }

    public KeybindSetting getKeybind() {
        return keybind;
    }

    /** The texts a chat message must contain (ignoring case) to stay visible while the module is on. */
    public List<String> getExceptions() {
        String raw = exceptions.getValue();
        // Compares against the string last parsed, so changes written straight into the setting
        // are picked up on the next call. The first call always parses, because parsedFrom starts
        // as null.
        if (!raw.equals(parsedFrom)) {
            List<String> next = new ArrayList<>();
            for (String entry : raw.split(SEPARATOR)) {
                // Blank lines are dropped, so an empty raw string yields an empty list.
                if (!entry.isBlank()) {
                    next.add(entry);
                }
            }
            parsed = List.copyOf(next);
            parsedFrom = raw;
        }
        return parsed;
    }

    public void addException(String exception) {
        // Null, blank and exact duplicate entries are ignored; the duplicate check is
        // case-sensitive.
        if (exception == null || exception.isBlank() || getExceptions().contains(exception)) {
            return;
        }
        List<String> next = new ArrayList<>(getExceptions());
        next.add(exception);
        setExceptions(next);
    }

    public void removeException(int index) {
        List<String> next = new ArrayList<>(getExceptions());
        if (index >= 0 && index < next.size()) {
            next.remove(index);
            setExceptions(next);
        }
    }

    private void setExceptions(List<String> list) {
        exceptions.setValue(String.join(SEPARATOR, list));
        ConfigManager.markDirty();
    }
}
