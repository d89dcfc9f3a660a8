package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.OldAnimationsModule;

import net.minecraft.class_759;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** The first-person item stays raised (no re-equip or attack-cooldown dip) while OldAnimations is on. */
@Mixin(class_759.class)
public abstract class HeldItemRendererOldAnimationsMixin {
    @ModifyVariable(method = "method_3228", at = @At("HEAD"), ordinal = 3, argsOnly = true)
    private float x_x$holdEquipProgress(float equipProgress) {
        return OldAnimationsModule.adjustEquipProgress(equipProgress);
    }
}
