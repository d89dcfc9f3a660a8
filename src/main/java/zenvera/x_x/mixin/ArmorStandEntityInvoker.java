/*
 * Exposes three methods of class_1531 as Mixin invokers, so other code can call them by casting an
 * instance to this interface.
 */
package zenvera.x_x.mixin;

import net.minecraft.class_1531;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_1531.class)
public interface ArmorStandEntityInvoker {
    @Invoker("method_6922")
    void x_x$setSmall(boolean small);

    @Invoker("method_6913")
    void x_x$setShowArms(boolean showArms);

    @Invoker("method_6902")
    void x_x$setMarker(boolean marker);
}
