/*
 * One injector serves two factory classes and restyles each particle their method_3090 returns,
 * when ParticlesModule has crit styling on. The factory's own class selects which colour set and
 * alpha apply, and both then get the same scale.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.ParticlesModule;

import net.minecraft.class_657;
import net.minecraft.class_703;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// At the factories' return, after ENCHANTED_HIT's tint: CRIT takes the primary colour, ENCHANTED_HIT the secondary
@Mixin({class_657.class_3939.class, class_657.class_659.class})
public abstract class DamageParticleFactoryCritMixin {

    @Inject(method = "method_3090(Lnet/minecraft/class_2400;Lnet/minecraft/class_638;DDDDDD)Lnet/minecraft/class_703;", at = @At("RETURN"))
    private void x_x$applyCritStyle(CallbackInfoReturnable<class_703> cir) {
        ParticlesModule particles = ParticlesModule.get();
        class_703 particle = cir.getReturnValue();
        // A null particle is skipped, as is every particle while the module is missing or crit
        // styling is off.
        if (particles == null || !particles.isCritEnabled() || particle == null) {
            return;
        }
        // The cast through Object is needed because the mixin class is not a subtype of the
        // factories at compile time; at run time this is the factory.
        if ((Object) this instanceof class_657.class_659) {
            // Channels are 0 to 255 integers divided by 255.0F, e.g. 255 gives 1.0F and 128 about
            // 0.502F. Alpha is set through ParticleInvoker.
            particle.method_3084(particles.getCritRed2() / 255.0F, particles.getCritGreen2() / 255.0F, particles.getCritBlue2() / 255.0F);
            ((ParticleInvoker) particle).x_x$setAlpha(particles.getCritAlpha2() / 255.0F);
        } else {
            particle.method_3084(particles.getCritRed() / 255.0F, particles.getCritGreen() / 255.0F, particles.getCritBlue() / 255.0F);
            ((ParticleInvoker) particle).x_x$setAlpha(particles.getCritAlpha() / 255.0F);
        }
        // Applied to both factory kinds after the colour.
        particle.method_3087((float) particles.getCritScaleFactor());
    }
}
