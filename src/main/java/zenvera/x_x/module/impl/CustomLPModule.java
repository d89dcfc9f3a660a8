/*
 * Stores two prefix strings for swapping the server's rank prefix with a chosen one. Each holds up
 * to 64 characters and starts empty. Each setter marks the config dirty so the change gets saved;
 * this class does not do the replacement itself.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.config.ConfigManager;
import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.StringSetting;

public final class CustomLPModule extends Module {
    private static CustomLPModule instance;

    private final StringSetting serverPrefix = new StringSetting("Server Prefix", "", 64, () -> false);
    private final StringSetting shownPrefix = new StringSetting("Shown Prefix", "", 64, () -> false);

    public CustomLPModule() {
        super("CustomLP", Category.PLAYER, 0xA7B8D5B5);
        instance = this;
        collectSettings();
    }

    public static CustomLPModule get() {
        return instance;
    }

    /** The rank prefix the server puts before the local player's name. */
    public String getServerPrefix() {
        return serverPrefix.getValue();
    }

    public void setServerPrefix(String prefix) {
        serverPrefix.setValue(prefix);
        ConfigManager.markDirty();
    }

    /** The prefix shown instead. */
    public String getShownPrefix() {
        return shownPrefix.getValue();
    }

    public void setShownPrefix(String prefix) {
        shownPrefix.setValue(prefix);
        ConfigManager.markDirty();
    }
}
