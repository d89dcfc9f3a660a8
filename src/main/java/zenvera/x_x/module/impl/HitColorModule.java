/*
 * Lets the user pick the colour of the flash shown on hurt entities, plus an optional armour tint
 * with its own opacity. paintHurtOverlay converts the chosen colour into the image's ABGR pixels
 * and writes them only when they differ from what was last painted. When the module is off, it
 * paints the vanilla value back.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.ColorSetting;
import zenvera.x_x.module.setting.NumberSetting;

import net.minecraft.class_1011;

import java.awt.Color;

public final class HitColorModule extends Module {
    // The hurt half of vanilla's OverlayTexture (ABGR): red, with 0xB2 of the entity's own colour kept.
    private static final int VANILLA_HURT_ABGR = 0xB20000FF;

    private static HitColorModule instance;
    /**
     * Static record of the value last written into the overlay image. It starts at the vanilla
     * value, so a call made while the module is off and nothing has changed writes nothing.
     */
    private static int paintedAbgr = VANILLA_HURT_ABGR;

    /**
     * Alpha 255 - 0xB2 = 77 makes the default reproduce vanilla, because paintHurtOverlay stores
     * 255 minus the alpha, which turns 77 back into 0xB2.
     */
    private final ColorSetting color = new ColorSetting("Color", new Color(255, 0, 0, 255 - 0xB2));
    private final BooleanSetting armorTint = new BooleanSetting("Armor Tint", true);
    private final NumberSetting armorTintOpacity = new NumberSetting("Armor Tint Opacity", 1.0, 0.0, 1.0, 2, armorTint::getValue);

    public HitColorModule() {
        super("HitColor", Category.PLAYER, 0xA7B8D5B5);
        instance = this;
        collectSettings();
    }

    public static HitColorModule get() {
        return instance;
    }

    public boolean isArmorTintEnabled() {
        return isEnabled() && armorTint.getValue();
    }

    public Color getHitColor() {
        return new Color(color.getArgb(), true);
    }

    public float getArmorTintOpacity() {
        return armorTintOpacity.getValueFloat();
    }

    // Repaints the hurt half (rows 0-7) of the overlay image when its colour changed; the colour's alpha is the flash strength.
    public static boolean paintHurtOverlay(class_1011 image) {
        HitColorModule module = instance;
        int abgr = VANILLA_HURT_ABGR;
        if (module != null && module.isEnabled()) {
            Color c = module.getHitColor();
            // Packs the colour as ABGR with inverted alpha. For example, the default red (255, 0,
            // 0, alpha 77) becomes 0xB2 << 24 | 0 | 0 | 0xFF = 0xB20000FF, the vanilla value.
            abgr = (255 - c.getAlpha()) << 24 | c.getBlue() << 16 | c.getGreen() << 8 | c.getRed();
        }
        // A null image returns false without updating paintedAbgr, so the next call made with a
        // real image still paints.
        if (image == null || abgr == paintedAbgr) return false;
        // Covers the 16 x 8 pixel block that makes up the hurt rows.
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 16; x++) {
                image.method_4305(x, y, abgr);
            }
        }
        paintedAbgr = abgr;
        return true;
    }
}
