/*
 * A module whose enabled state is tied to a ClickGuiScreen: enabling hands a new one to
 * method_1507. Disabling hands null only if field_1755 currently holds a ClickGuiScreen.
 */
package zenvera.x_x.gui;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;

public class ClickGuiModule extends Module {
    /**
     * Set by the last constructor call; get returns null before any instance exists.
     */
    private static ClickGuiModule instance;

    public ClickGuiModule() {
        super("ClickGUI", Category.MISC, 0xA7B8D5B5);
        instance = this;
    }

    public static ClickGuiModule get() {
        return instance;
    }

    @Override
    protected void onEnable() {
        mc.method_1507(new ClickGuiScreen());
    }

    @Override
    protected void onDisable() {
        if (mc.field_1755 instanceof ClickGuiScreen) {
            mc.method_1507(null);
        }
    }
}
