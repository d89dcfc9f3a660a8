/*
 * Two redirects in class_916.method_3996 replace the class_3532.method_15374 call with
 * StaticItemsModule.bobWave and the item's method_27314 call with StaticItemsModule.spin, each
 * given the original arguments. With no ordinal, every matching call in that method is redirected
 * whether or not the module is on. StaticItemsModule must therefore return the original results
 * itself while it is off.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.StaticItemsModule;

import net.minecraft.class_1542;
import net.minecraft.class_916;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** Dropped items keep still: no bob, no spin, while StaticItems is on. */
@Mixin(class_916.class)
public abstract class ItemEntityRendererStaticItemsMixin {
    @Redirect(method = "method_3996(Lnet/minecraft/class_1542;FFLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_3532;method_15374(F)F"))
    private float x_x$staticBob(float phase) {
        return StaticItemsModule.bobWave(phase);
    }

    @Redirect(method = "method_3996(Lnet/minecraft/class_1542;FFLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1542;method_27314(F)F"))
    private float x_x$staticSpin(class_1542 item, float tickDelta) {
        return StaticItemsModule.spin(item, tickDelta);
    }
}
