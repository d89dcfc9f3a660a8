/*
 * A choice among a fixed list of named modes, tracked as an index into an immutable list that
 * starts at 0, so the first mode is the default. It saves the mode's name rather than the index,
 * so reordering the list keeps saved choices as long as the names stay the same.
 */
package zenvera.x_x.module.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.List;

public class ModeSetting extends Setting {
    private final List<String> modes;
    private int index;

    public ModeSetting(String name, String... modes) {
        super(name, null);
        this.modes = List.of(modes);
    }

    public String getMode() {
        // Needs at least one mode, because index 0 must have an entry.
        return modes.get(index);
    }

    public void setMode(String mode) {
        int i = modes.indexOf(mode);
        // An unknown name, including a stale saved one, leaves the current mode unchanged.
        if (i >= 0) {
            index = i;
        }
    }

    public void next() {
        index = (index + 1) % modes.size();
    }

    public void previous() {
        // Adding the size before the modulo keeps the result non-negative: with 3 modes at index
        // 0, (0 - 1 + 3) % 3 = 2, the last mode.
        index = (index - 1 + modes.size()) % modes.size();
    }

    @Override
    public JsonElement toJson() {
        return new JsonPrimitive(getMode());
    }

    @Override
    public void fromJson(JsonElement json) {
        setMode(json.getAsString());
    }
}
