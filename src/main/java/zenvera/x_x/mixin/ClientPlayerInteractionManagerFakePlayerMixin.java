/*
 * Filters what the client's interaction code in class_636 sends for entities that exist only on
 * the client: fake players, kill-effect armor stands, anvils and TNT. Redirects on the packet-send
 * call in three methods drop the packet for those targets and forward it otherwise. Around
 * method_2918, a HEAD inject and a RETURN inject bracket the call in FakePlayerAttackContext, and
 * a third redirect skips method_7324 for fake players.
 */
package zenvera.x_x.mixin;

import zenvera.x_x.module.impl.FakePlayerModule;
import zenvera.x_x.util.FakePlayerAttackContext;
import zenvera.x_x.util.KillEffectAnvilUtil;
import zenvera.x_x.util.KillEffectArmorStandEntity;
import zenvera.x_x.util.KillEffectArmorStandUtil;
import zenvera.x_x.util.KillEffectTntEntity;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2596;
import net.minecraft.class_3966;
import net.minecraft.class_634;
import net.minecraft.class_636;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_636.class)
public class ClientPlayerInteractionManagerFakePlayerMixin {

    /**
     * Captures the attack sound for the player through FakePlayerAttackContext only when the
     * target's packets are suppressed; for other targets nothing is recorded.
     */
    @Inject(method = "method_2918", at = @At("HEAD"))
    private void x_x$beginFakePlayerAttack(class_1657 player, class_1297 target, CallbackInfo ci) {
        if (FakePlayerModule.shouldSuppressServerPackets(target)) {
            FakePlayerAttackContext.captureAttackSound(player);
        }
    }

    /**
     * Clears the context on every normal return, whether or not anything was captured, so it
     * cannot carry over to the next attack; an exception thrown inside method_2918 skips this
     * clear.
     */
    @Inject(method = "method_2918", at = @At("RETURN"))
    private void x_x$endFakePlayerAttack(class_1657 player, class_1297 target, CallbackInfo ci) {
        FakePlayerAttackContext.clear();
    }

    /**
     * Skips method_7324 only for module-suppressed fake players; kill-effect entities fail this
     * check and still reach method_7324.
     */
    @Redirect(method = "method_2918", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1657;method_7324(Lnet/minecraft/class_1297;)V"))
    private void x_x$skipFakePlayerAttackLogic(class_1657 player, class_1297 target) {
        if (FakePlayerModule.shouldSuppressServerPackets(target)) {
            return;
        }
        player.method_7324(target);
    }

    /**
     * Drops the packet if any of five tests holds: a module-suppressed target, one of the two
     * KillEffect entity classes, a kill-effect anvil, or an armor stand flagged by
     * KillEffectArmorStandUtil. Otherwise the packet is sent unchanged.
     */
    @Redirect(method = "method_2918", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_634;method_52787(Lnet/minecraft/class_2596;)V"))
    private void x_x$skipFakePlayerAttackPacket(class_634 networkHandler, class_2596<?> packet, class_1657 player, class_1297 target) {
        if (FakePlayerModule.shouldSuppressServerPackets(target)
                || target instanceof KillEffectArmorStandEntity
                || KillEffectAnvilUtil.isKillEffectAnvil(target)
                || target instanceof KillEffectTntEntity
                || KillEffectArmorStandUtil.shouldSuppressServerPackets(target)) {
            return;
        }
        networkHandler.method_52787(packet);
    }

    /**
     * Applies the same five tests to the packet sent from method_2905; the class_1268 argument is
     * only captured from the target method's parameters.
     */
    @Redirect(method = "method_2905", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_634;method_52787(Lnet/minecraft/class_2596;)V"))
    private void x_x$skipFakePlayerInteractPacket(class_634 networkHandler, class_2596<?> packet, class_1657 player, class_1297 entity, class_1268 hand) {
        if (FakePlayerModule.shouldSuppressServerPackets(entity)
                || entity instanceof KillEffectArmorStandEntity
                || KillEffectAnvilUtil.isKillEffectAnvil(entity)
                || entity instanceof KillEffectTntEntity
                || KillEffectArmorStandUtil.shouldSuppressServerPackets(entity)) {
            return;
        }
        networkHandler.method_52787(packet);
    }

    /**
     * Applies the same five tests to method_2917's packet; the tests are repeated in three
     * redirects, so a new client-only entity kind must be added to each.
     */
    @Redirect(method = "method_2917", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_634;method_52787(Lnet/minecraft/class_2596;)V"))
    private void x_x$skipFakePlayerInteractAtPacket(class_634 networkHandler, class_2596<?> packet, class_1657 player, class_1297 entity, class_3966 hitResult, class_1268 hand) {
        if (FakePlayerModule.shouldSuppressServerPackets(entity)
                || entity instanceof KillEffectArmorStandEntity
                || KillEffectAnvilUtil.isKillEffectAnvil(entity)
                || entity instanceof KillEffectTntEntity
                || KillEffectArmorStandUtil.shouldSuppressServerPackets(entity)) {
            return;
        }
        networkHandler.method_52787(packet);
    }
}
