/*
 * Computes a horizontal stretch factor that makes the screen's real width-to-height ratio render
 * as a chosen target ratio, and applies it to a matrix stack around the screen center.
 * getAspectRatio supplies the target, either from a preset or from a parsed custom resolution.
 * computeStretchX divides the real ratio by that target. getHudStretchX and getUiStretchX return
 * that factor only while the module is enabled, and the UI path also needs its UI setting.
 * pushUiStretch and popUiStretch are paired calls, with a per-thread counter tracking open pushes.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.ModeSetting;
import zenvera.x_x.module.setting.StringSetting;

import net.minecraft.class_310;
import net.minecraft.class_4587;

public final class VisualRatioModule extends Module {
    private static final float DEFAULT_ASPECT = 4f / 3f;

    /**
     * Set by the constructor; get() returns null until a module has been constructed, which the
     * stretch getters check for.
     */
    private static VisualRatioModule instance;

    private final ModeSetting ratio = new ModeSetting("Ratio", "4:3", "5:4", "16:10", "16:9", "21:9", "1:1", "Custom");
    /**
     * Only shown while the ratio mode is Custom; its text is read by parseResolutionAspect.
     */
    private final StringSetting resolution = new StringSetting("Resolution", "1440x1080", 32, () -> "Custom".equals(ratio.getMode()));
    private final BooleanSetting ui = new BooleanSetting("UI", false);

    /**
     * Counts pushes not yet popped on the current thread, so popUiStretch pops only after a
     * matching push.
     */
    private static final ThreadLocal<Integer> UI_STRETCH_DEPTH = ThreadLocal.withInitial(() -> 0);

    public VisualRatioModule() {
        super("VisualRatio", Category.MISC, 0xA7B8D5B5);
        instance = this;
        collectSettings();
    }

    public static VisualRatioModule get() {
        return instance;
    }

    public boolean isUiStretchEnabled() {
        return isEnabled() && ui.getValue();
    }

    /**
     * Any mode not listed here, including "4:3", falls to the default 4:3 ratio.
     */
    public float getAspectRatio() {
        return switch (ratio.getMode()) {
            case "21:9" -> 21f / 9f;
            case "16:9" -> 16f / 9f;
            case "16:10" -> 16f / 10f;
            case "5:4" -> 5f / 4f;
            case "1:1" -> 1f;
            case "Custom" -> parseResolutionAspect(resolution.getValue());
            default -> DEFAULT_ASPECT;
        };
    }

    /**
     * Returns 1, meaning no stretch, when the module is missing or disabled, or the size is
     * non-positive.
     */
    public static float getHudStretchX(int screenWidth, int screenHeight) {
        VisualRatioModule module = get();
        if (module == null || !module.isEnabled() || screenWidth <= 0 || screenHeight <= 0) return 1f;
        return computeStretchX(screenWidth, screenHeight, module);
    }

    /**
     * Uses the client's window size rather than caller values; if any piece is missing, the result
     * is 1.
     */
    public static float getUiStretchX() {
        VisualRatioModule module = get();
        if (module == null || !module.isUiStretchEnabled()) return 1f;
        class_310 client = class_310.method_1551();
        if (client == null || client.method_22683() == null) return 1f;
        return computeStretchX(client.method_22683().method_4486(), client.method_22683().method_4502(), module);
    }

    public static boolean pushUiStretch(class_4587 matrices) {
        float stretch = getUiStretchX();
        // A factor within 0.0001 of 1 counts as no stretch, so nothing is pushed and the caller
        // gets false and should not pop.
        if (matrices == null || Math.abs(stretch - 1f) <= 0.0001f) return false;

        class_310 client = class_310.method_1551();
        if (client == null || client.method_22683() == null) return false;

        float centerX = client.method_22683().method_4486() / 2f;
        float centerY = client.method_22683().method_4502() / 2f;

        // Translating to the center, scaling X, then translating back keeps the screen center
        // fixed while content widens or narrows about it.
        matrices.method_22903();
        matrices.method_46416(centerX, centerY, 0f);
        matrices.method_22905(stretch, 1f, 1f);
        matrices.method_46416(-centerX, -centerY, 0f);
        UI_STRETCH_DEPTH.set(UI_STRETCH_DEPTH.get() + 1);
        return true;
    }

    public static void popUiStretch(class_4587 matrices) {
        int depth = UI_STRETCH_DEPTH.get();
        // Does nothing unless this thread has an outstanding push.
        if (depth <= 0 || matrices == null) return;
        matrices.method_22909();
        UI_STRETCH_DEPTH.set(depth - 1);
    }

    private static float computeStretchX(int screenWidth, int screenHeight, VisualRatioModule module) {
        if (screenWidth <= 0 || screenHeight <= 0) return 1f;

        float visual = module.getAspectRatio();
        if (visual <= 0f || !Float.isFinite(visual)) return 1f;

        float real = (float) screenWidth / screenHeight;
        if (!Float.isFinite(real) || real <= 0f) return 1f;

        // Example: a 1920x1080 screen has a real ratio of 1.778; with a 4:3 target (1.333) the
        // stretch is 1.333, which widens content drawn as 4:3.
        float stretch = real / visual;
        return Float.isFinite(stretch) && stretch > 0f ? stretch : 1f;
    }

    private static float parseResolutionAspect(String raw) {
        if (raw == null) return DEFAULT_ASPECT;

        // Spaces are removed and case is lowered, so "1440 X 1080" reads the same as "1440x1080".
        String value = raw.trim().toLowerCase().replace(" ", "");
        if (value.isEmpty()) return DEFAULT_ASPECT;

        // Accepts x, colon or slash as the separator; the limit of 2 splits "1x2x3" into "1" and
        // "2x3", which fails to parse and yields the default.
        String[] parts = value.split("[x:/]", 2);
        if (parts.length != 2) return DEFAULT_ASPECT;

        try {
            float width = Float.parseFloat(parts[0]);
            float height = Float.parseFloat(parts[1]);
            // Zero, negative, NaN or infinite sizes fall back to 4:3.
            if (width <= 0f || height <= 0f || !Float.isFinite(width) || !Float.isFinite(height)) return DEFAULT_ASPECT;
            float aspect = width / height;
            return Float.isFinite(aspect) && aspect > 0f ? aspect : DEFAULT_ASPECT;
        } catch (NumberFormatException ignored) {
            return DEFAULT_ASPECT;
        }
    }
}
