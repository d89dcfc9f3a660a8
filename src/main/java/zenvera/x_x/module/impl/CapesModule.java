/*
 * Keeps the selected cape id and applies it through CustomCapes, reloading client resources only
 * when the applied cape really changes. applyCapeOverride compares a signature of enabled state,
 * id and source modification time against the last applied one. Repeated calls therefore cost
 * little, while editing the cape source or changing the selection forces a new apply.
 * setSelectedCapeId, onEnable and onDisable each clear or reset that signature before acting.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.module.Category;
import zenvera.x_x.module.setting.StringSetting;
import zenvera.x_x.util.CustomCapes;

import java.nio.file.Files;

public final class CapesModule extends zenvera.x_x.module.Module {
    public static final String DEFAULT_CAPE_ID = "default";

    private static CapesModule instance;

    private final StringSetting selectedCapeId = new StringSetting("selectedCapeId", DEFAULT_CAPE_ID, 255, () -> false);

    /**
     * Transient so serializers honoring the modifier skip it; null forces the next
     * applyCapeOverride to do the work.
     */
    private transient String lastAppliedSignature;

    public CapesModule() {
        super("Capes", Category.PLAYER, 0xA7B8D5B5);
        instance = this;
        collectSettings();
    }

    public static CapesModule get() {
        return instance;
    }

    public String getSelectedCapeId() {
        String id = selectedCapeId.getValue();
        // Null or empty ids read as DEFAULT_CAPE_ID.
        return id == null || id.isEmpty() ? DEFAULT_CAPE_ID : id;
    }

    public void setSelectedCapeId(String capeId) {
        selectedCapeId.setValue(capeId != null && !capeId.isEmpty() ? capeId : DEFAULT_CAPE_ID);
        ConfigManager.markDirty();
        invalidateAppliedCapeState();
        applyCapeOverride();
    }

    public boolean hasCustomCapeSelected() {
        String id = getSelectedCapeId();
        if (DEFAULT_CAPE_ID.equals(id)) {
            return false;
        }
        return CustomCapes.resolveVariantPath(id) != null;
    }

    public void invalidateAppliedCapeState() {
        lastAppliedSignature = null;
    }

    public void applyCapeOverride() {
        String signature = computeSignature();
        if (signature.equals(lastAppliedSignature) && CustomCapes.hasActiveTexture()) {
            return;
        }

        if (!isEnabled() || !hasCustomCapeSelected()) {
            // When disabled or no cape resolves, the override is cleared, and resources reload
            // only if an active pack cape file existed beforehand.
            boolean hadCustomCape = Files.isRegularFile(CustomCapes.getActivePackCapePath());
            CustomCapes.clearOverride();
            if (hadCustomCape) {
                CustomCapes.reloadClientResources();
            }
            lastAppliedSignature = signature;
            return;
        }

        // On failure the signature is not recorded, so the next call tries again.
        if (!CustomCapes.applyOverride(getSelectedCapeId())) {
            return;
        }

        CustomCapes.reloadClientResources();
        lastAppliedSignature = signature;
    }

    @Override
    protected void onEnable() {
        invalidateAppliedCapeState();
        applyCapeOverride();
    }

    @Override
    protected void onDisable() {
        lastAppliedSignature = null;
        boolean hadCustomCape = Files.isRegularFile(CustomCapes.getActivePackCapePath());
        CustomCapes.clearOverride();
        if (hadCustomCape) {
            CustomCapes.reloadClientResources();
        }
        lastAppliedSignature = computeSignature();
    }

    /**
     * An enabled module with id wings gives "3|wings|" followed by the source time, while a
     * disabled one gives "0|wings".
     */
    private String computeSignature() {
        String selected = getSelectedCapeId();
        if (!isEnabled() || DEFAULT_CAPE_ID.equals(selected)) {
            return "0|" + selected;
        }

        return "3|" + selected + "|" + CustomCapes.sourceModifiedTime(selected);
    }
}
