/*
 * At the head of class_758.method_3212, replaces its three shadowed static floats with the array
 * FogColourModule.getFogColour returns for them, so the rest of that method runs on the new
 * values. Nothing changes while FogColourModule.get() is null.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.FogColourModule;

import net.minecraft.class_758;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_758.class)
public abstract class BackgroundRendererFogColourMixin {

    @Shadow private static float field_4034;
    @Shadow private static float field_4033;
    @Shadow private static float field_4032;

    @Inject(method = "method_3212()V", at = @At("HEAD"))
    private static void x_x$applyFogColour(CallbackInfo ci) {
        FogColourModule module = FogColourModule.get();
        if (module != null) {
            // Entries 0, 1 and 2 go back into the fields in the order they were passed, so the
            // array must hold at least three.
            float[] colour = module.getFogColour(field_4034, field_4033, field_4032);
            field_4034 = colour[0];
            field_4033 = colour[1];
            field_4032 = colour[2];
        }
    }
}
