/*
 * Selects which effect plays on a kill and exposes a test for three of the modes, plus the TNT
 * options. The static tick forwards each call to KillEffectsUtil.tick.
 */
package zenvera.x_x.module.impl;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.module.setting.ModeSetting;
import zenvera.x_x.module.setting.NumberSetting;
import zenvera.x_x.util.KillEffectsUtil;

public final class KillEffectsModule extends Module {
    private static KillEffectsModule instance;

    /**
     * Totem Pop has no test of its own; it is the mode in effect whenever all three tests are
     * false.
     */
    private final ModeSetting effect = new ModeSetting("Effect", "Totem Pop", "Anvil", "TNT", "Armor Stand");
    private final BooleanSetting tntSoundOnly = new BooleanSetting("TNT Sound Only", false);
    /**
     * Fuse from 1 to 80 ticks, default 40. The supplier ties the setting to the TNT mode being
     * selected.
     */
    private final NumberSetting tntFuse = new NumberSetting("TNT Fuse", 40, 1, 80, 0, this::isTntKillEffect);

    public KillEffectsModule() {
        super("KillEffects", Category.PLAYER, 0xA7B8D5B5);
        instance = this;
        collectSettings();
    }

    public static KillEffectsModule get() {
        return instance;
    }

    public static void tick() {
        KillEffectsUtil.tick();
    }

    public boolean isAnvilKillEffect() {
        return effect.getMode().equals("Anvil");
    }

    public boolean isTntKillEffect() {
        return effect.getMode().equals("TNT");
    }

    public boolean isArmorStandKillEffect() {
        return effect.getMode().equals("Armor Stand");
    }

    public boolean isTntSoundOnly() {
        return tntSoundOnly.getValue();
    }

    public int getTntFuseTicks() {
        return tntFuse.getValueInt();
    }
}
