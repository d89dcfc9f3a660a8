/*
 * Exposes class_703.method_3083 as x_x$setAlpha, callable on any class_703 cast to this interface.
 */
package zenvera.x_x.mixin;

import net.minecraft.class_703;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_703.class)
public interface ParticleInvoker {
    @Invoker("method_3083")
    void x_x$setAlpha(float alpha);
}
