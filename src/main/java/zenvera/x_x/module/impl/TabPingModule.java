package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.util.PingDisplayUtil;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;

public final class TabPingModule extends Module {
    private static TabPingModule instance;

    private final BooleanSetting pingColour = new BooleanSetting("Ping Colour", true);

    public TabPingModule() {
        super("TabPing", Category.HUD, 0xA7B8D5B5);
        instance = this;
        collectSettings();
    }

    public static TabPingModule get() {
        return instance;
    }

    /** Draws the ping text right-aligned in the latency slot of a tab list entry (x, width as the game gives them). */
    public void renderPing(class_332 context, class_327 textRenderer, int width, int x, int y, int latency) {
        class_2561 text = PingDisplayUtil.createBracketedPing(latency, pingColour.getValue());
        context.method_51439(textRenderer, text, x + width - textRenderer.method_27525(text) - 1, y, 0xFFAAAAAA, true);
    }
}
