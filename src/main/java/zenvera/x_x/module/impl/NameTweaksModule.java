/*
 * Exposes the name-tag tweaks as read-only queries: each boolean getter combines the module's
 * enabled state with its own toggle, so turning the module off turns every toggle off together.
 * The constructor stores itself in a static field that get() returns.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.NumberSetting;

public final class NameTweaksModule extends Module {
    private static NameTweaksModule instance;

    private final BooleanSetting nameTagPing = new BooleanSetting("Name Tag Ping", false);
    private final BooleanSetting nameTagPingColour = new BooleanSetting("Ping Colour", false);
    private final BooleanSetting nameTagPingAbove = new BooleanSetting("Ping Above Name", false);
    /**
     * The supplier makes the offset setting depend on both the ping toggle and the above-name
     * toggle, so it only applies when both are on.
     */
    private final NumberSetting pingAboveOffset = new NumberSetting("Ping Offset", -10.0, -30.0, 0.0, 0, 1.0, () -> nameTagPing.getValue() && nameTagPingAbove.getValue());
    private final BooleanSetting nameInF5 = new BooleanSetting("Name In F5", false);

    public NameTweaksModule() {
        super("NameTweaks", Category.PLAYER, 0xA7B8D5B5);
        instance = this;
        collectSettings();
    }

    public static NameTweaksModule get() {
        return instance;
    }

    public boolean isNameTagPingEnabled() {
        return isEnabled() && nameTagPing.getValue();
    }

    public boolean isNameTagPingColourEnabled() {
        return isEnabled() && nameTagPingColour.getValue();
    }

    public boolean isNameTagPingAboveEnabled() {
        return isEnabled() && nameTagPingAbove.getValue();
    }

    /**
     * Unlike the boolean getters, this returns the offset without checking whether the module is
     * enabled.
     */
    public float getPingAboveOffset() {
        return pingAboveOffset.getValueFloat();
    }

    public boolean isNameInF5Enabled() {
        return isEnabled() && nameInF5.getValue();
    }
}
