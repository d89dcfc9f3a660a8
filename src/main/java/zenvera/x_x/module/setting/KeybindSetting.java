/*
 * Ties a setting entry to a module without storing a value of its own. toJson writes JSON null and
 * fromJson ignores its input, so nothing is persisted through this setting. getModule hands the
 * linked module to whoever reads the setting.
 */
package zenvera.x_x.module.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

import zenvera.x_x.module.Module;

public class KeybindSetting extends Setting {
    private final Module module;

    public KeybindSetting(String name, Module module) {
        super(name, null);
        this.module = module;
    }

    public Module getModule() {
        return module;
    }

    @Override
    public JsonElement toJson() {
        return JsonNull.INSTANCE;
    }

    @Override
    public void fromJson(JsonElement json) {
    }
}
