/*
 * Recolours and rescales each totem particle once its constructor has finished, using the totem
 * settings of the particles module. When that module is missing or its totem option is off, the
 * particle keeps the look vanilla gave it.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.ParticlesModule;

import net.minecraft.class_638;
import net.minecraft.class_703;
import net.minecraft.class_734;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_734.class)
public abstract class TotemParticleMixin extends class_703 {

    protected TotemParticleMixin(class_638 world, double x, double y, double z) {
        super(world, x, y, z);
    }

    // Vanilla makes one totem particle in four yellow (the primary colour), the rest green (the secondary)
    @Inject(method = "<init>(Lnet/minecraft/class_638;DDDDDDLnet/minecraft/class_4002;)V", at = @At("TAIL"))
    private void x_x$applyTotemStyle(CallbackInfo ci) {
        ParticlesModule particles = ParticlesModule.get();
        if (particles == null || !particles.isTotemEnabled()) {
            return;
        }
        // The particle's own random source picks a number from 0 to 3, and only 0 takes the
        // primary colour. This keeps vanilla's one-in-four split; every other result takes the
        // secondary colour.
        if (this.field_3840.method_43048(4) == 0) {
            // Channels are stored as 0–255, so dividing by 255 gives the 0–1 floats the particle
            // takes. For example, 255 becomes 1.0 and 128 about 0.502.
            this.method_3084(particles.getTotemRed() / 255.0F, particles.getTotemGreen() / 255.0F, particles.getTotemBlue() / 255.0F);
            this.method_3083(particles.getTotemAlpha() / 255.0F);
        } else {
            this.method_3084(particles.getTotemRed2() / 255.0F, particles.getTotemGreen2() / 255.0F, particles.getTotemBlue2() / 255.0F);
            this.method_3083(particles.getTotemAlpha2() / 255.0F);
        }
        // This runs after either colour branch, so the scale applies to every styled particle.
        this.method_3087((float) particles.getTotemScaleFactor());
    }
}
