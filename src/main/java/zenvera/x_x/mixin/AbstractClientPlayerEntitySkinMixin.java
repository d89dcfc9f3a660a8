/*
 * Replaces the texture identifier in the record returned by class_742.method_52814 with
 * CustomSkins.getCustomSkinIdentifier(). This happens only for the entity matching the client's
 * field_1724, and only while SkinChangerModule is enabled with a non-default skin selected. The
 * other five components of the original record are copied into the new one unchanged.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.SkinChangerModule;
import zenvera.x_x.util.CustomSkins;

import net.minecraft.class_310;
import net.minecraft.class_742;
import net.minecraft.class_8685;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_742.class)
public class AbstractClientPlayerEntitySkinMixin {

    /**
     * Runs at RETURN so the vanilla record already exists and can be rebuilt; cancellable is
     * required for setReturnValue to take effect.
     */
    @Inject(method = "method_52814", at = @At("RETURN"), cancellable = true)
    private void x_x$overrideLocalSkinTexture(CallbackInfoReturnable<class_8685> cir) {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null) {
            return;
        }

        if (!((Object) this instanceof class_742 self)) {
            return;
        }

        // Matches on method_5667 values rather than object identity, so any class_742 whose value
        // equals field_1724's is treated as the local player.
        if (!self.method_5667().equals(client.field_1724.method_5667())) {
            return;
        }

        SkinChangerModule module = SkinChangerModule.get();
        if (module == null || !module.isEnabled()) {
            return;
        }

        if (SkinChangerModule.DEFAULT_SKIN_ID.equals(module.getSelectedSkinId())) {
            return;
        }

        class_8685 original = cir.getReturnValue();
        cir.setReturnValue(new class_8685(
                CustomSkins.getCustomSkinIdentifier(),
                original.comp_1911(),
                original.comp_1627(),
                original.comp_1628(),
                original.comp_1629(),
                original.comp_1630()
        ));
    }
}
