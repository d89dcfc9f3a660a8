/*
 * A true/false setting that stores its value directly and saves it to JSON as a bare boolean
 * primitive. It passes a null visibility supplier, so Setting.isVisible always reports it as
 * shown.
 */
package zenvera.x_x.module.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

public class BooleanSetting extends Setting {
    private boolean value;

    public BooleanSetting(String name, boolean defaultValue) {
        super(name, null);
        this.value = defaultValue;
    }

    public boolean getValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

    @Override
    public JsonElement toJson() {
        return new JsonPrimitive(value);
    }

    @Override
    public void fromJson(JsonElement json) {
        // Restores what toJson wrote; there is no fallback, so any exception Gson raises for an
        // unsuitable element goes to the caller.
        value = json.getAsBoolean();
    }
}
