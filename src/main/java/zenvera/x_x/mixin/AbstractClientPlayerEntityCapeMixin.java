/*
 * Replaces two texture identifiers in the record returned by the hooked player method, but only
 * for the local player. The return hook asks the helper below for a custom identifier. It leaves
 * the original result alone when the helper gives null or the original value is null. The helper
 * requires, in order: a client with a player, the same method_5667 value on this entity as on the
 * client player, an enabled CapesModule with a selection, and an active CustomCapes texture.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.CapesModule;
import zenvera.x_x.util.CustomCapes;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_742;
import net.minecraft.class_8685;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_742.class)
public class AbstractClientPlayerEntityCapeMixin {

    @Inject(method = "method_52814", at = @At("RETURN"), cancellable = true)
    private void x_x$overrideLocalCapeTexture(CallbackInfoReturnable<class_8685> cir) {
        class_2960 custom = x_x$customCapeTexture();
        if (custom == null) {
            return;
        }
        class_8685 original = cir.getReturnValue();
        if (original == null) {
            return;
        }

        // A new record is built rather than the old one changed. The first, second and fifth
        // components are copied, the custom identifier fills the third and fourth, and the last
        // argument is forced to false.
        cir.setReturnValue(new class_8685(
                original.comp_1626(),
                original.comp_1911(),
                custom,
                custom,
                original.comp_1629(),
                false
        ));
    }

    @Unique
    private class_2960 x_x$customCapeTexture() {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null) {
            return null;
        }

        // The cast goes through Object because the mixin class is not a subtype of the target at
        // compile time; at runtime this is the target instance.
        class_742 self = (class_742) (Object) this;
        if (!self.method_5667().equals(client.field_1724.method_5667())) {
            return null;
        }

        CapesModule module = CapesModule.get();
        if (module == null || !module.isEnabled() || !module.hasCustomCapeSelected()) {
            return null;
        }

        if (!CustomCapes.hasActiveTexture()) {
            return null;
        }

        return CustomCapes.getCustomCapeIdentifier();
    }
}
