/*
 * The base of every setting type: a name, an optional visibility condition, and a pair of JSON
 * methods that each subclass implements to save and restore its value.
 */
package zenvera.x_x.module.setting;

import com.google.gson.JsonElement;

import java.util.function.BooleanSupplier;

public abstract class Setting {
    private final String name;
    private final BooleanSupplier visibility;

    protected Setting(String name, BooleanSupplier visibility) {
        this.name = name;
        this.visibility = visibility;
    }

    public String getName() {
        return name;
    }

    public boolean isVisible() {
        // A null supplier means always visible; otherwise the supplier is asked again on every
        // call.
        return visibility == null || visibility.getAsBoolean();
    }

    public abstract JsonElement toJson();

    public abstract void fromJson(JsonElement json);
}
