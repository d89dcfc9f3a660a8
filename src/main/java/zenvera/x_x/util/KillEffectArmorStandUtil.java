/*
 * Places client-only armor stands at a victim's position and facing, and tracks them by negative
 * entity id in a concurrent id set and an id-to-world-time map. spawnForPlayerKill and
 * spawnForZombieKill check the world and then hand a StandConfigurer to spawn. spawn runs on the
 * client thread, dresses the stand, gives it the next id and records it in both collections. tick
 * must be called regularly to expire stands past their lifetime and to forget ids whose entity is
 * gone. tryRemoveOnHit and removeStand drop a stand early.
 */
package zenvera.x_x.util;

import com.mojang.authlib.GameProfile;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1642;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_742;
import net.minecraft.class_9296;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;

public final class KillEffectArmorStandUtil {
    /**
     * Age limit in world ticks; tick removes a stand once the world time is more than this past
     * its recorded spawn time.
     */
    private static final int LIFETIME_TICKS = 200;
    // Stand, TNT and anvil ids start at -5000, -6000 and -7000 and step by 3, so they never meet.
    private static final AtomicInteger NEXT_CLIENT_ONLY_ENTITY_ID = new AtomicInteger(-5000);
    /**
     * Ids of stands spawned here; isKillEffectStand consults it for entities that are not
     * KillEffectArmorStandEntity instances, and hasActiveStands lets callers skip work when it is
     * empty.
     */
    private static final Set<Integer> KILL_EFFECT_STAND_IDS = ConcurrentHashMap.newKeySet();
    /**
     * World time at spawn per id, read by tick; every add and remove below updates it together
     * with the id set.
     */
    private static final Map<Integer, Long> SPAWN_WORLD_TIME = new ConcurrentHashMap<>();

    private KillEffectArmorStandUtil() {
    }

    public static boolean isKillEffectStand(final class_1297 entity) {
        // Only negative ids are looked up, since spawn hands out ids counting down from -5000;
        // null falls through to false.
        return entity instanceof KillEffectArmorStandEntity
                || (entity != null && entity.method_5628() < 0 && KILL_EFFECT_STAND_IDS.contains(entity.method_5628()));
    }

    public static boolean shouldSuppressServerPackets(final class_1297 target) {
        return target instanceof KillEffectArmorStandEntity || isKillEffectStand(target);
    }

    /**
     * Removes the target if it is one of our kill-effect stands.
     */
    public static boolean tryRemoveOnHit(final class_1297 target) {
        if (!isKillEffectStand(target)) {
            return false;
        }
        removeStand(target);
        return true;
    }

    public static boolean hasActiveStands() {
        return !KILL_EFFECT_STAND_IDS.isEmpty();
    }

    public static void tick(final class_310 client) {
        if (client.field_1687 == null || KILL_EFFECT_STAND_IDS.isEmpty()) {
            return;
        }

        final long now = client.field_1687.method_8510();
        // The concurrent set's iterator tolerates removeById deleting the current id, so expiry
        // and cleanup happen in one pass.
        final Iterator<Integer> iterator = KILL_EFFECT_STAND_IDS.iterator();
        while (iterator.hasNext()) {
            final int id = iterator.next();
            final Long spawnedAt = SPAWN_WORLD_TIME.get(id);
            // Example: a stand spawned at world time 1000 stays at 1200 (difference 200) and is
            // removed at 1201. An id with no recorded time never expires here.
            if (spawnedAt != null && now - spawnedAt > LIFETIME_TICKS) {
                removeById(client, id);
                continue;
            }

            final class_1297 entity = client.field_1687.method_8469(id);
            // An id whose entity is no longer in the world is forgotten without trying to discard
            // anything.
            if (entity == null) {
                iterator.remove();
                SPAWN_WORLD_TIME.remove(id);
            }
        }
    }

    public static void spawnForPlayerKill(final class_310 client, final class_1657 victim) {
        // Does nothing unless there is a world, its method_8608 check passes and a victim is
        // given.
        if (client.field_1687 == null || !client.field_1687.method_8608() || victim == null) {
            return;
        }

        spawn(client, victim.method_23317(), victim.method_23318(), victim.method_23321(), victim.method_43078(), stand -> {
            // The head slot uses resolvePlayerHead; the five other slots copy the victim's gear,
            // skipping empty ones.
            stand.method_5673(class_1304.field_6169, resolvePlayerHead(victim));
            copyEquipment(victim, stand, class_1304.field_6174);
            copyEquipment(victim, stand, class_1304.field_6172);
            copyEquipment(victim, stand, class_1304.field_6166);
            copyEquipment(victim, stand, class_1304.field_6173);
            copyEquipment(victim, stand, class_1304.field_6171);
        });
    }

    public static void spawnForZombieKill(final class_310 client, final class_1309 victim) {
        if (client.field_1687 == null || !client.field_1687.method_8608() || victim == null) {
            return;
        }

        // Same position and yaw as the victim, with only a class_1802.field_8470 item in the head
        // slot.
        spawn(client, victim.method_23317(), victim.method_23318(), victim.method_23321(), victim.method_43078(),
                stand -> stand.method_5673(class_1304.field_6169, new class_1799(class_1802.field_8470)));
    }

    public static boolean isTrackableKillVictim(final class_1309 victim) {
        return victim instanceof class_1657 || victim instanceof class_1642;
    }

    public static void removeStand(final class_1297 entity) {
        if (entity == null || entity.method_37908() == null) {
            return;
        }

        // Bookkeeping is dropped before the world flag is checked, so an entity is forgotten even
        // when it is not discarded.
        final int id = entity.method_5628();
        KILL_EFFECT_STAND_IDS.remove(id);
        SPAWN_WORLD_TIME.remove(id);
        // The entity is discarded only when its world's field_9236 flag is set.
        if (entity.method_37908().field_9236) {
            entity.method_31472();
        }
    }

    /**
     * Used by tick; looks the entity up by id in the client's current world and leaves nothing to
     * discard when it is missing.
     */
    private static void removeById(final class_310 client, final int id) {
        KILL_EFFECT_STAND_IDS.remove(id);
        SPAWN_WORLD_TIME.remove(id);
        if (client.field_1687 == null) {
            return;
        }

        final class_1297 entity = client.field_1687.method_8469(id);
        if (entity != null) {
            entity.method_31472();
        }
    }

    private static void spawn(final class_310 client, final double x, final double y, final double z,
            final float yaw, final StandConfigurer configurer) {
        // Runs either now or later on the client thread, so it checks the world again rather than
        // relying on the caller's earlier check.
        final Runnable place = () -> {
            if (client.field_1687 == null || !client.field_1687.method_8608()) {
                return;
            }

            final class_638 world = client.field_1687;
            // getAndAdd returns the current value and lowers the counter by 3: -5000, -5003, -5006
            // and so on.
            final int id = NEXT_CLIENT_ONLY_ENTITY_ID.getAndAdd(-3);
            final KillEffectArmorStandEntity stand = new KillEffectArmorStandEntity(world, x, y, z, yaw);
            // The configurer dresses the stand before its id is set and before it joins the world.
            configurer.configure(stand);
            stand.method_5838(id);

            world.method_53875(stand);
            KILL_EFFECT_STAND_IDS.add(id);
            // The id is registered only after the entity is added, stamped with the world time
            // that tick uses for expiry.
            SPAWN_WORLD_TIME.put(id, world.method_8510());
        };

        // On the client thread the stand is placed at once; from any other thread the work is
        // queued with client.execute.
        if (client.method_18854()) {
            place.run();
        } else {
            client.execute(place);
        }
    }

    private static void copyEquipment(final class_1309 victim, final KillEffectArmorStandEntity stand, final class_1304 slot) {
        final class_1799 stack = victim.method_6118(slot);
        if (!stack.method_7960()) {
            stand.method_5673(slot, stack.method_7972());
        }
    }

    /**
     * A worn head item wins and is copied; otherwise a new class_1802.field_8575 stack gets a
     * class_9296 component built from the victim's profile when one is found.
     */
    private static class_1799 resolvePlayerHead(final class_1657 victim) {
        final class_1799 worn = victim.method_6118(class_1304.field_6169);
        if (!worn.method_7960()) {
            return worn.method_7972();
        }

        final class_1799 head = new class_1799(class_1802.field_8575);
        final GameProfile profile = resolveProfile(victim);
        if (profile != null) {
            head.method_57379(class_9334.field_49617, new class_9296(profile));
        }
        return head;
    }

    private static @Nullable GameProfile resolveProfile(final class_1657 victim) {
        // Both branches call method_7334; the class_742 branch only narrows the type first.
        if (victim instanceof class_742 clientPlayer) {
            return clientPlayer.method_7334();
        }
        return victim.method_7334();
    }

    private interface StandConfigurer {
        void configure(KillEffectArmorStandEntity stand);
    }
}
