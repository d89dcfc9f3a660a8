/*
 * Changes class_329 drawing through three hooks, each reading its module through a static get()
 * and treating null as disabled. The hooks suppress the overlay draw for one texture, skip
 * method_1765 entirely, and add centred title and subtitle text after method_1753 ends.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.AnnouncementsModule;
import zenvera.x_x.module.impl.EffectIconsModule;
import zenvera.x_x.module.impl.NoBlurModule;
import zenvera.x_x.util.NoAnnounceDisplayState;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_329.class)
public abstract class InGameHudMixin {

    @Shadow
    @Final
    private static class_2960 field_2019;

    @Inject(
            method = "method_31977",
            at = @At("HEAD"),
            cancellable = true
    )
    private void x_x$noPumpkinBlur(class_332 ctx, class_2960 texture, float opacity, CallbackInfo ci) {
        // Only the texture held in the shadowed static field_2019 is suppressed; every other
        // texture passed to method_31977 draws normally.
        if (!texture.equals(field_2019)) {
            return;
        }
        NoBlurModule module = NoBlurModule.get();
        // All three conditions must hold, so a module that is enabled but has its pumpkin option
        // off still lets the overlay draw.
        if (module != null && module.isEnabled() && module.isPumpkinEnabled()) {
            ci.cancel();
        }
    }

    @Inject(
            method = "method_1765",
            at = @At("HEAD"),
            cancellable = true
    )
    private void x_x$hideStatusEffectIcons(class_332 ctx, class_9779 tickCounter, CallbackInfo ci) {
        EffectIconsModule module = EffectIconsModule.get();
        if (module != null && module.isEnabled()) {
            ci.cancel();//造成原版不渲染
        }
    }

    @Inject(
            method = "method_1753",
            at = @At("TAIL")
    )
    private void x_x$renderAnnouncements(class_332 ctx, class_9779 tickCounter, CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        // Drawing needs both the client and its field_1772 text renderer, so until they exist the
        // hook does nothing.
        if (client == null || client.field_1772 == null) return;

        AnnouncementsModule module = AnnouncementsModule.get();
        if (module == null || !module.isEnabled() || module.isHidden()) return;

        // centerX is half the width from method_4486, so a width of 854 gives 427. y is fixed at
        // 60, which puts the subtitle 18 lower at 78.
        int centerX = client.method_22683().method_4486() / 2;
        int y = 60;

        // Either text is null when NoAnnounceDisplayState has nothing active for it. Each is drawn
        // on its own in white, so a subtitle can appear without a title.
        class_2561 title = NoAnnounceDisplayState.getTitleIfActive();
        class_2561 subtitle = NoAnnounceDisplayState.getSubtitleIfActive();

        if (title != null) {
            ctx.method_27534(client.field_1772, title, centerX, y, 0xFFFFFF);
        }
        if (subtitle != null) {
            ctx.method_27534(client.field_1772, subtitle, centerX, y + 18, 0xFFFFFF);
        }
    }
}
