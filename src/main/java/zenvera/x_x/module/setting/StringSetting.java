/*
 * A text setting capped at a maximum length and saved as a JSON string. Every write, including the
 * default and loaded values, goes through setValue.
 */
package zenvera.x_x.module.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.function.BooleanSupplier;

public class StringSetting extends Setting {
    private final int maxLength;
    private String value;

    public StringSetting(String name, String defaultValue, int maxLength, BooleanSupplier visibility) {
        super(name, visibility);
        this.maxLength = maxLength;
        setValue(defaultValue);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        // Null is stored as an empty string, so getValue never returns null.
        String v = value == null ? "" : value;
        // Longer input is cut, not rejected: with maxLength 3, "abcdef" is stored as "abc".
        this.value = v.length() > maxLength ? v.substring(0, maxLength) : v;
    }

    @Override
    public JsonElement toJson() {
        return new JsonPrimitive(value);
    }

    @Override
    public void fromJson(JsonElement json) {
        setValue(json.getAsString());
    }
}
