/*
 * Keeps the chosen skin id as a hidden, persisted string setting and pushes it to CustomSkins
 * whenever the id or the enabled state changes. Every change path clears the cached signature and
 * then calls applySkinOverride. That method builds a signature from the enabled state, the id and
 * the source file's modification time, and skips all work when it matches the last applied one. A
 * disabled module applies the default id, so turning it off restores the default skin.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.StringSetting;
import zenvera.x_x.util.CustomSkins;

import java.nio.file.Files;
import java.nio.file.Path;

public final class SkinChangerModule extends Module {
    public static final String DEFAULT_SKIN_ID = "default";

    private static SkinChangerModule instance;

    /**
     * The visibility supplier always returns false, so this setting is never reported as visible;
     * ids longer than 255 characters are truncated.
     */
    private final StringSetting selectedSkinId = new StringSetting("selectedSkinId", DEFAULT_SKIN_ID, 255, () -> false);

    /**
     * Null means nothing has been applied yet, which forces the next applySkinOverride call to do
     * its work.
     */
    private transient String lastAppliedSignature;

    public SkinChangerModule() {
        super("SkinChanger", Category.PLAYER, 0xA7B8D5B5);
        instance = this;
        collectSettings();
    }

    public static SkinChangerModule get() {
        return instance;
    }

    public String getSelectedSkinId() {
        String id = selectedSkinId.getValue();
        // A null or empty stored value falls back to the default id, so callers never see an empty
        // id.
        return id == null || id.isEmpty() ? DEFAULT_SKIN_ID : id;
    }

    public void setSelectedSkinId(String skinId) {
        // Storing the default instead of an empty string keeps the stored value and
        // getSelectedSkinId in agreement.
        selectedSkinId.setValue(skinId != null && !skinId.isEmpty() ? skinId : DEFAULT_SKIN_ID);
        ConfigManager.markDirty();
        // Clearing the signature first makes the apply below run even when the id and the file are
        // unchanged.
        invalidateAppliedSkinPackState();
        applySkinOverride();
    }

    public void invalidateAppliedSkinPackState() {
        lastAppliedSignature = null;
    }

    public void applySkinOverride() {
        String signature = computeSignature();
        if (signature.equals(lastAppliedSignature)) {
            return;
        }

        // Checked before applying, so switching from a custom skin back to the default still
        // reloads; the reload runs if either the old or the new active pack skin file exists.
        boolean hadCustomSkin = Files.isRegularFile(CustomSkins.getActivePackSkinPath());
        CustomSkins.applyOverride(isEnabled() ? getSelectedSkinId() : DEFAULT_SKIN_ID);
        if (hadCustomSkin || Files.isRegularFile(CustomSkins.getActivePackSkinPath())) {
            CustomSkins.reloadClientResources();
        }
        lastAppliedSignature = signature;
    }

    @Override
    protected void onEnable() {
        invalidateAppliedSkinPackState();
        applySkinOverride();
    }

    @Override
    protected void onDisable() {
        invalidateAppliedSkinPackState();
        applySkinOverride();
    }

    private String computeSignature() {
        String selected = getSelectedSkinId();
        if (!isEnabled() || DEFAULT_SKIN_ID.equals(selected)) {
            // A disabled module or the default selection gives "0|" plus the id, with no file
            // lookup; for example, disabled with "red" gives "0|red".
            return "0|" + selected;
        }
        Path source = CustomSkins.getVariantsDir().resolve(selected + ".png");
        try {
            // For example, "red" with a modification time of 1000 ms gives "1|red|1000"; saving a
            // new file changes the time and so the signature.
            return "1|" + selected + "|" + Files.getLastModifiedTime(source).toMillis();
        } catch (Exception ignored) {
            // A missing or unreadable file gives -1, so once the file appears the next
            // applySkinOverride call sees a different signature.
            return "1|" + selected + "|-1";
        }
    }
}
