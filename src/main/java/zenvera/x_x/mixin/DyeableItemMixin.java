package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.ArmorChangerModule;

import net.minecraft.class_1799;
import net.minecraft.class_9282;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Override leather/dyeable item colors when Armor Changer is enabled.
 * The module's custom color, if any, replaces the color returned for the stack.
 */
@Mixin(class_9282.class)
public abstract class DyeableItemMixin {

    @Inject(method = "method_57470", at = @At("HEAD"), cancellable = true)
    private static void x_x$overrideLeatherColor(
            class_1799 stack,
            int defaultColor,
            CallbackInfoReturnable<Integer> cir) {
        if (ArmorChangerModule.isRenderingPreview()) return; // Preview must show real leather color
        ArmorChangerModule module = ArmorChangerModule.get();
        if (module == null || !module.isEnabled()) return;

        Integer customColor = module.getCustomColorForStack(stack);
        if (customColor != null) {
            cir.setReturnValue(customColor);
        }
    }
}
