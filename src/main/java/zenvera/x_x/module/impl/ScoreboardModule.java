/*
 * Holds the on-screen placement and look of the scoreboard as settings, and exposes them through
 * plain getters that read the current setting value on each call. The constructor stores itself in
 * a static field, so other code can reach the module through get() without holding a reference.
 * collectSettings() runs last, so every setting field is already initialised when it is gathered.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.NumberSetting;

public final class ScoreboardModule extends Module {
    /**
     * Set by the constructor, so get() returns null until a ScoreboardModule has been built, and
     * the most recently built one after that.
     */
    private static ScoreboardModule instance;

    private final BooleanSetting shown = new BooleanSetting("Shown", true);
    /**
     * With 0 decimals, the five-argument constructor gives a step of 10^0 = 1, so the offsets move
     * in whole units and the getters round them to an int.
     */
    private final NumberSetting xOffset = new NumberSetting("X Offset", 0.0, -500.0, 500.0, 0);
    private final NumberSetting yOffset = new NumberSetting("Y Offset", 0.0, -300.0, 300.0, 0);
    /**
     * Scale uses an explicit step of 0.05 with two decimals, from 0.5 to 2.0.
     */
    private final NumberSetting scale = new NumberSetting("Scale", 1.0, 0.5, 2.0, 2, 0.05, null);
    private final BooleanSetting noBackground = new BooleanSetting("No Background", false);
    private final BooleanSetting rounded = new BooleanSetting("Rounded", false);
    private final BooleanSetting showNumbers = new BooleanSetting("Numbers", true);
    private final BooleanSetting textShadow = new BooleanSetting("Text Shadow", false);

    public ScoreboardModule() {
        super("Scoreboard", Category.HUD, 0xA7B8D5B5);
        instance = this;
        collectSettings();
    }

    public static ScoreboardModule get() {
        return instance;
    }

    public boolean isShown() {
        return shown.getValue();
    }

    public int getXOffset() {
        return xOffset.getValueInt();
    }

    public int getYOffset() {
        return yOffset.getValueInt();
    }

    public float getScaleFactor() {
        return scale.getValueFloat();
    }

    public boolean isNoBackground() {
        return noBackground.getValue();
    }

    public boolean isRounded() {
        return rounded.getValue();
    }

    public boolean isShowNumbers() {
        return showNumbers.getValue();
    }

    public boolean isTextShadow() {
        return textShadow.getValue();
    }
}
