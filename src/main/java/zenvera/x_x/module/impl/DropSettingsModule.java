/*
 * Holds dropped-item options: 2D, physics, a global scale from 10 to 100 and per-item scale
 * overrides. Scales are stored in tenths, so 10 means 1.0x and 100 means 10x. getItemScale uses
 * the item's override if one exists, otherwise the global value. Overrides live in a private
 * Setting subclass, read and written as a JSON object, which collectSettings picks up like any
 * other setting.
 */
package zenvera.x_x.module.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.module.setting.Setting;

import net.minecraft.class_1792;
import net.minecraft.class_7923;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DropSettingsModule extends Module {
    private static DropSettingsModule instance;

    private final BooleanSetting twoD = new BooleanSetting("2D", false);
    private final BooleanSetting physics = new BooleanSetting("Physics", false);
    private final NumberSetting scale = new NumberSetting("Scale", 10, 10, 100, 0);
    private final ItemScalesSetting customItems = new ItemScalesSetting("Custom Items");

    public DropSettingsModule() {
        super("DropSettings", Category.ITEMS, 0xA7B8D5B5);
        instance = this;
        collectSettings();
    }

    public static DropSettingsModule get() {
        return instance;
    }

    public boolean is2DEnabled() {
        return twoD.getValue();
    }

    public void set2DEnabled(boolean enabled) {
        twoD.setValue(enabled);
    }

    public boolean isPhysicsEnabled() {
        return physics.getValue();
    }

    public void setPhysicsEnabled(boolean enabled) {
        physics.setValue(enabled);
    }

    public int getScaleInt() {
        return scale.getValueInt();
    }

    public void setScaleInt(int scaleInt) {
        scale.setValue(scaleInt);
    }

    public Map<String, Integer> getCustomItems() {
        // Returns the live map rather than a copy, so writes made through it bypass the 10–100
        // clamp.
        return customItems.scales;
    }

    public void setCustomItemScale(String itemId, int scaleInt) {
        // Clamps to 10–100, so 5 stores 10 and 250 stores 100. This method does not save; save
        // does.
        customItems.scales.put(itemId, Math.max(10, Math.min(100, scaleInt)));
    }

    public void removeCustomItem(String itemId) {
        customItems.scales.remove(itemId);
    }

    // Per-item scale first (keyed by the item's path), else the global one; 10 means 1.0x.
    public float getItemScale(class_1792 item) {
        // Only the path part of the item's id is used, so items sharing a path under different
        // namespaces share one override.
        String path = class_7923.field_41178.method_10221(item).method_12832();
        return customItems.scales.getOrDefault(path, getScaleInt()) / 10f;
    }

    public void save() {
        ConfigManager.save();
    }

    private static final class ItemScalesSetting extends Setting {
        private final Map<String, Integer> scales = new LinkedHashMap<>();

        ItemScalesSetting(String name) {
            super(name, () -> false);
        }

        @Override
        public JsonElement toJson() {
            JsonObject json = new JsonObject();
            scales.forEach(json::addProperty);
            return json;
        }

        @Override
        public void fromJson(JsonElement json) {
            // Loading replaces all overrides and clamps each value, so an edited 0 reads back as
            // 10. A non-object or non-numeric value throws.
            scales.clear();
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                scales.put(entry.getKey(), Math.max(10, Math.min(100, entry.getValue().getAsInt())));
            }
        }
    }
}
