/*
 * Routes the title calls of class_329 through NoAnnounceDisplayState. The title and subtitle
 * setters pass their text there and are cancelled whenever it returns true. The timing,
 * default-timing and clear calls are mirrored into it and then run normally, so the state tracks
 * the HUD's timings alongside its own copy of the text.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.util.NoAnnounceDisplayState;

import net.minecraft.class_2561;
import net.minecraft.class_329;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_329.class)
public class InGameHudTitleMixin {

    @Inject(method = "method_34004", at = @At("HEAD"), cancellable = true)
    private void x_x$storeTitle(class_2561 title, CallbackInfo ci) {
        // Only a true result stops the original method; on false the HUD stores the title too.
        if (NoAnnounceDisplayState.setTitle(title)) {
            ci.cancel();
        }
    }

    @Inject(method = "method_34002", at = @At("HEAD"), cancellable = true)
    private void x_x$storeSubtitle(class_2561 subtitle, CallbackInfo ci) {
        // Same rule as the title: true cancels, false lets the original run.
        if (NoAnnounceDisplayState.setSubtitle(subtitle)) {
            ci.cancel();
        }
    }

    @Inject(method = "method_34001", at = @At("HEAD"))
    private void x_x$storeTitleTicks(int fadeInTicks, int stayTicks, int fadeOutTicks, CallbackInfo ci) {
        // Timings are always forwarded and never cancelled, so both sides hold the same fade-in,
        // stay and fade-out ticks.
        NoAnnounceDisplayState.setTimes(fadeInTicks, stayTicks, fadeOutTicks);
    }

    @Inject(method = "method_1742", at = @At("HEAD"))
    private void x_x$storeDefaultTitleTicks(CallbackInfo ci) {
        NoAnnounceDisplayState.setDefaultTimes();
    }

    @Inject(method = "method_34003", at = @At("HEAD"))
    private void x_x$clearTitle(CallbackInfo ci) {
        // Runs before the original clear, which still runs afterwards.
        NoAnnounceDisplayState.clear();
    }
}
