/*
 * Places a client-side fake player two blocks in front of the local player when enabled, and
 * removes it when disabled. The entity gets a fixed negative id and a random profile id, faces the
 * player, and can be given a totem. shouldSuppressServerPackets tells other code which client-only
 * entities, including the kill-effect ones, are unknown to the server.
 */
package zenvera.x_x.module.impl;

import com.mojang.authlib.GameProfile;

import zenvera.x_x.module.Category;
import zenvera.x_x.module.Module;
import zenvera.x_x.module.setting.BooleanSetting;
import zenvera.x_x.util.FakePlayerEntity;
import zenvera.x_x.util.KillEffectAnvilUtil;
import zenvera.x_x.util.KillEffectArmorStandUtil;
import zenvera.x_x.util.KillEffectTntEntity;

import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_638;
import net.minecraft.class_746;

public final class FakePlayerModule extends Module {
    // Client-only entities use negative ids so they don't collide with server-assigned ones.
    private static final int ENTITY_ID = -4000;
    private static final double DISTANCE = 2.0;

    private static FakePlayerModule instance;

    private final BooleanSetting totem = new BooleanSetting("Totem", false);

    private FakePlayerEntity fakePlayer;

    public FakePlayerModule() {
        super("FakePlayer", Category.PLAYER, 0xA7B8D5B5);
        instance = this;
        collectSettings();
    }

    public static FakePlayerModule get() {
        return instance;
    }

    /** True for client-only entities the server doesn't know: the fake player and the kill-effect entities. */
    public static boolean shouldSuppressServerPackets(class_1297 entity) {
        return entity instanceof FakePlayerEntity
                || entity instanceof KillEffectTntEntity
                || KillEffectAnvilUtil.isKillEffectAnvil(entity)
                || KillEffectArmorStandUtil.shouldSuppressServerPackets(entity);
    }

    @Override
    protected void onEnable() {
        class_746 player = mc.field_1724;
        class_638 world = mc.field_1687;
        // Enabling outside a world does nothing here, yet the module stays marked enabled. No fake
        // player exists until the module is toggled off and on again.
        if (player == null || world == null) {
            return;
        }

        // In front of the player, facing them.
        float yaw = player.method_36454();
        double rad = Math.toRadians(yaw);
        FakePlayerEntity entity = new FakePlayerEntity(world, new GameProfile(UUID.randomUUID(), "FakePlayer"));
        entity.method_5838(ENTITY_ID);
        // Offsets by -sin(yaw) on x and +cos(yaw) on z. At yaw 0 the entity sits 2 blocks along
        // +z, and yaw + 180 turns it back toward the player.
        entity.setAnchor(player.method_23317() - Math.sin(rad) * DISTANCE, player.method_23318(),
                player.method_23321() + Math.cos(rad) * DISTANCE, yaw + 180.0F, 0.0F);
        if (totem.getValue()) {
            entity.method_5673(class_1304.field_6171, new class_1799(class_1802.field_8288));
        }
        entity.setSpawnedWithTotem(totem.getValue());
        world.method_53875(entity);
        // This reference lets onDisable remove the entity; the single field means only one fake
        // player exists at a time.
        fakePlayer = entity;
    }

    @Override
    protected void onDisable() {
        if (fakePlayer != null) {
            fakePlayer.method_31472();
            fakePlayer = null;
        }
    }
}
