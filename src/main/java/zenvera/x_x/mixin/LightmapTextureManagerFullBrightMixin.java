/*
 * Swaps the value of the second method_41753 call in class_765.method_3313. The option is still
 * read; when FullBrightModule exists and the value is a Double, module.getGamma of it is returned.
 * Anything else, including a missing module, passes through unchanged.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.FullBrightModule;

import net.minecraft.class_7172;
import net.minecraft.class_765;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(class_765.class)
public abstract class LightmapTextureManagerFullBrightMixin {

    // ordinal 0 is the darkness effect scale, ordinal 1 the gamma
    @Redirect(method = "method_3313(F)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_7172;method_41753()Ljava/lang/Object;", ordinal = 1))
    private Object x_x$fullBrightGamma(class_7172<?> gammaOption) {
        Object gamma = gammaOption.method_41753();
        FullBrightModule module = FullBrightModule.get();
        return module != null && gamma instanceof Double value ? module.getGamma(value) : gamma;
    }
}
