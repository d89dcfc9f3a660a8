/*
 * Remembers whether VisualRatioModule.pushUiStretch applied a stretch to the matrix stack of
 * context.method_51448() when method_55805 starts, and pops it at return only in that case, so
 * each push has one matching pop.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.VisualRatioModule;

import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Оборачивает весь {@link class_329#method_55805} в UI-stretch визуального
 * соотношения: push на входе, pop на выходе.
 */
@Mixin(class_329.class)
public class VisualRatioInGameHudMixin {

    /**
     * Per-instance flag shared by the HEAD and RETURN injections; it holds the result of the
     * latest push.
     */
    @Unique private boolean x_x$uiStretchPushed;

    @Inject(method = "method_55805", at = @At("HEAD"))
    private void x_x$pushUiStretch(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        x_x$uiStretchPushed = VisualRatioModule.pushUiStretch(context.method_51448());
    }

    @Inject(method = "method_55805", at = @At("RETURN"))
    private void x_x$popUiStretch(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        // If the push was not applied, no pop is owed.
        if (x_x$uiStretchPushed) {
            VisualRatioModule.popUiStretch(context.method_51448());
            // Cleared so a later return that had no push does not pop again.
            x_x$uiStretchPushed = false;
        }
    }
}
