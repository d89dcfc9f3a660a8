package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.NoFireModule;

import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_898;

import org.joml.Quaternionf;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin per nascondere le fiamme renderizzate sulle altre entity.
 *
 * Intercettiamo renderFire per nascondere solo le fiamme di altri player quando l'apposita opzione è attiva.
 */
@Mixin(class_898.class)
public class EntityRenderDispatcherNoFireMixin {

    /**
     * Inject in renderFire per nascondere le fiamme di altri player.
     * La firma esatta del mixin: renderFire(MatrixStack, VertexConsumerProvider, Entity, Quaternionf) -> void
     */
    @Inject(
        method = "method_23165(Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;Lnet/minecraft/class_1297;Lorg/joml/Quaternionf;)V",
        at = @At("HEAD"),
        cancellable = true
    )
    private void x_x$hideOthersFire(
            class_4587 matrices,
            class_4597 vertexConsumers,
            class_1297 entity,
            Quaternionf rotation,
            CallbackInfo ci
    ) {
        NoFireModule module = NoFireModule.get();
        if (module == null || !module.isEnabled() || !module.isOthersEnabled()) return;

        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return; // non in gioco

        // Nascondi solo le fiamme di altri (non local player)
        if (entity != client.field_1724) {
            ci.cancel();
        }
    }
}
