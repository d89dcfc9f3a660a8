/*
 * Chooses which sky the custom sky resources install into the mod's pack, and holds a Smooth
 * option. Enabling, disabling and changing the selection all go through applySky. It writes either
 * the chosen sky or the default into the pack, then requests a deferred resource reload, so
 * changes appear after that reload. The static checks let render code query the state without an
 * instance and return false until one exists.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.StringSetting;
import zenvera.x_x.util.CustomSkyResources;
import zenvera.x_x.util.DeferredResourceReload;

public final class CustomSkyModule extends Module {
    public static final String DEFAULT_SKY_ID = "default";

    private static CustomSkyModule instance;

    private final StringSetting selectedSkyId = new StringSetting("selectedSkyId", DEFAULT_SKY_ID, 255, () -> false);
    private final BooleanSetting smooth = new BooleanSetting("Smooth", false);

    public CustomSkyModule() {
        super("CustomSky", Category.MISC, 0xA7B8D5B5);
        instance = this;
        collectSettings();
    }

    public static CustomSkyModule get() {
        return instance;
    }

    public static boolean isRuntimeEnabled() {
        CustomSkyModule module = instance;
        return module != null && module.isEnabled();
    }

    public static boolean isSmoothRenderingEnabled() {
        CustomSkyModule module = instance;
        return module != null && module.isEnabled() && module.isSmooth();
    }

    public String getSelectedSkyId() {
        String id = selectedSkyId.getValue();
        // A null or empty value falls back to the default id, so callers always get a usable id.
        return id == null || id.isEmpty() ? DEFAULT_SKY_ID : id;
    }

    public void setSelectedSkyId(String skyId) {
        // The same fallback is stored, so an empty id is saved as the default.
        selectedSkyId.setValue(skyId != null && !skyId.isEmpty() ? skyId : DEFAULT_SKY_ID);
        ConfigManager.markDirty();
        applySky();
    }

    public boolean isSmooth() {
        return smooth.getValue();
    }

    public void setSmooth(boolean value) {
        smooth.setValue(value);
    }

    // True while the selected sky sits in the x_x pack, so skies come from that pack alone
    public boolean usesCustomSkyOverride() {
        return CustomSkyResources.isInstalledInPack();
    }

    @Override
    protected void onEnable() {
        applySky();
    }

    @Override
    protected void onDisable() {
        applySky();
    }

    private void applySky() {
        // While disabled, the default sky is written back, so turning the module off undoes the
        // selection.
        CustomSkyResources.applyToPack(isEnabled() ? getSelectedSkyId() : DEFAULT_SKY_ID);
        DeferredResourceReload.request();
    }
}
