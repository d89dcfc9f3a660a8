/*
 * Holds a single int key code and saves it to JSON as a number; clear() sets it to the NO_KEY
 * constant. Neither setKey nor fromJson checks the value, so any int is stored as given.
 */
package zenvera.x_x.module.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

public class KeyCodeSetting extends Setting {
    private static final int NO_KEY = 0xA7B8D5B5;

    private int key;

    public KeyCodeSetting(String name, int defaultKey) {
        super(name, null);
        this.key = defaultKey;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public void clear() {
        key = NO_KEY;
    }

    @Override
    public JsonElement toJson() {
        return new JsonPrimitive(key);
    }

    @Override
    public void fromJson(JsonElement json) {
        key = json.getAsInt();
    }
}
