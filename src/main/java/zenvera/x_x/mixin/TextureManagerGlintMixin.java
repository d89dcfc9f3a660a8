package zenvera.x_x.mixin;

import zenvera.x_x.util.GlintColourUtil;

import net.minecraft.class_1044;
import net.minecraft.class_1060;
import net.minecraft.class_2960;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The glint render layers fetch their texture by id when they are drawn: hand them the recoloured glint.
 */
@Mixin(class_1060.class)
public class TextureManagerGlintMixin {
    @Inject(method = "method_4619", at = @At("HEAD"), cancellable = true)
    private void x_x$colouredGlint(class_2960 id, CallbackInfoReturnable<class_1044> cir) {
        class_1044 tinted = GlintColourUtil.getTextureOverride(id);
        if (tinted != null) {
            cir.setReturnValue(tinted);
        }
    }
}
