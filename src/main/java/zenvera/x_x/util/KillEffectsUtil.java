/*
 * Decides whether a death seen on the client counts as a kill by the local player. If it does, it
 * notifies AutoTextModule and plays the kill effect chosen in KillEffectsModule. Two maps keyed by
 * victim UUID hold the world time of the last damage credited to the local player and of the last
 * local melee swing. noteOutgoingDamageIfFromLocalPlayer and noteClientMeleeSwingOn fill these
 * maps, tryPlayOnClientDeath consumes their entries, and tick prunes old ones. tick or
 * tickWhenIdle must be called once per client tick to count down the totem-pop bypass and the play
 * cooldown and to drive the armor-stand and anvil helpers.
 */
package zenvera.x_x.util;

import zenvera.x_x.module.impl.AutoTextModule;
import zenvera.x_x.module.impl.KillEffectsModule;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1642;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2398;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5819;

import org.jetbrains.annotations.Nullable;

public final class KillEffectsUtil {
    /**
     * Victim UUID mapped to the world time of the latest damage attributed to the local player.
     */
    private static final Map<UUID, Long> KILL_CREDIT_WORLD_TIME = new ConcurrentHashMap<>();
    /**
     * Victim UUID mapped to the world time of the latest local melee swing at that victim.
     */
    private static final Map<UUID, Long> MELEE_SWING_WORLD_TIME = new ConcurrentHashMap<>();
    /**
     * Credit checks use <= and pruning uses >, so an entry exactly at the window still counts: a
     * hit recorded at 1000 credits a death at 1100 but not at 1101.
     */
    private static final long KILL_CREDIT_WINDOW_TICKS = 100L;
    private static final long MELEE_KILL_CREDIT_TICKS = 40L;

    /**
     * Set to 100 by playKillTotemPop and lowered by one per tick call; isTotemPopBypassActive
     * reports whether it is still positive.
     */
    private static int totemPopBypassTicksRemaining;
    /** Short cooldown so a single death doesn't play kill effects more than once. */
    private static int playCooldownTicks;

    private KillEffectsUtil() {
    }

    public static boolean isTotemPopBypassActive() {
        return totemPopBypassTicksRemaining > 0;
    }

    public static void tick() {
        // Both counters stop at zero rather than going negative.
        if (totemPopBypassTicksRemaining > 0) {
            --totemPopBypassTicksRemaining;
        }
        if (playCooldownTicks > 0) {
            --playCooldownTicks;
        }
        final class_310 client = class_310.method_1551();
        if (client != null) {
            pruneStaleCreditMaps(client);
            KillEffectArmorStandUtil.tick(client);
            KillEffectAnvilUtil.tick(client);
        }
    }

    private static void pruneStaleCreditMaps(final class_310 client) {
        // Without a world there is no time to compare against, so both maps are emptied.
        if (client.field_1687 == null) {
            if (!KILL_CREDIT_WORLD_TIME.isEmpty() || !MELEE_SWING_WORLD_TIME.isEmpty()) {
                KILL_CREDIT_WORLD_TIME.clear();
                MELEE_SWING_WORLD_TIME.clear();
            }
            return;
        }

        // Exits early so the world time is only read when there is something to prune.
        if (KILL_CREDIT_WORLD_TIME.isEmpty() && MELEE_SWING_WORLD_TIME.isEmpty()) {
            return;
        }

        final long now = client.field_1687.method_8510();
        if (!KILL_CREDIT_WORLD_TIME.isEmpty()) {
            // Drops entries whose age exceeds the window, using the same boundary the credit
            // checks use.
            KILL_CREDIT_WORLD_TIME.entrySet().removeIf(e -> now - e.getValue() > KILL_CREDIT_WINDOW_TICKS);
        }
        if (!MELEE_SWING_WORLD_TIME.isEmpty()) {
            MELEE_SWING_WORLD_TIME.entrySet().removeIf(e -> now - e.getValue() > MELEE_KILL_CREDIT_TICKS);
        }
    }

    /**
     * Decrements the cooldowns and ticks active kill-effect entities, without pruning the credit maps.
     */
    public static void tickWhenIdle() {
        if (totemPopBypassTicksRemaining > 0) {
            --totemPopBypassTicksRemaining;
        }
        if (playCooldownTicks > 0) {
            --playCooldownTicks;
        }
        // The client lookup and helper ticks are skipped when neither helper reports anything
        // active.
        if (!KillEffectArmorStandUtil.hasActiveStands() && !KillEffectAnvilUtil.hasActiveAnvils()) {
            return;
        }
        final class_310 client = class_310.method_1551();
        if (client != null) {
            KillEffectArmorStandUtil.tick(client);
            KillEffectAnvilUtil.tick(client);
        }
    }

    private static boolean isKillEffectsEnabled() {
        final KillEffectsModule module = KillEffectsModule.get();
        return module != null && module.isEnabled();
    }

    /**
     * Tracking runs when kill effects are enabled or when AutoText is enabled with its on-kill
     * option.
     */
    private static boolean shouldTrackLocalKills() {
        final AutoTextModule autoText = AutoTextModule.get();
        return isKillEffectsEnabled()
                || (autoText != null && autoText.isEnabled() && autoText.isOnKillEnabled());
    }

    public static void noteOutgoingDamageIfFromLocalPlayer(final class_1309 victim, final class_1282 source) {
        if (!shouldTrackLocalKills() || victim == null || victim.method_37908() == null) {
            return;
        }
        // Only records when the victim's world reports method_8608 as true.
        if (!victim.method_37908().method_8608()) {
            return;
        }

        if (!KillEffectArmorStandUtil.isTrackableKillVictim(victim)) {
            return;
        }

        final class_310 client = class_310.method_1551();
        if (client.field_1724 == null) {
            return;
        }
        if (victim instanceof class_1657 && victim == client.field_1724) {
            return;
        }
        // Records only when the damage source traces back to the local player; a later hit
        // overwrites the stored time, which restarts the window.
        if (!isKillAttributedToLocalPlayer(source, client)) {
            return;
        }

        KILL_CREDIT_WORLD_TIME.put(victim.method_5667(), victim.method_37908().method_8510());
    }

    /** Records a local melee swing at the victim for kill credit. */
    public static void noteClientMeleeSwingOn(final class_1309 victim) {
        // Uses the same filters as damage noting but skips the attribution check, since the swing
        // itself is the evidence.
        if (!shouldTrackLocalKills() || victim == null || victim.method_37908() == null) {
            return;
        }
        if (!victim.method_37908().method_8608()) {
            return;
        }
        if (!KillEffectArmorStandUtil.isTrackableKillVictim(victim)) {
            return;
        }
        final class_310 client = class_310.method_1551();
        if (client.field_1724 == null) {
            return;
        }
        if (victim instanceof class_1657 && victim == client.field_1724) {
            return;
        }
        MELEE_SWING_WORLD_TIME.put(victim.method_5667(), victim.method_37908().method_8510());
    }

    public static void tryPlayOnClientDeath(final class_1309 victim, final @Nullable class_1282 explicitSource) {
        final KillEffectsModule module = KillEffectsModule.get();
        final AutoTextModule autoText = AutoTextModule.get();
        final boolean effectsEnabled = module != null && module.isEnabled();
        final boolean autoTextEnabled = autoText != null && autoText.isEnabled();
        // Unlike the tracking check, this gate accepts AutoText even without its on-kill option.
        if (!effectsEnabled && !autoTextEnabled) {
            return;
        }

        final class_310 client = class_310.method_1551();
        if (client.field_1724 == null || victim == null) {
            return;
        }

        // The local player's own death only forwards to notifyLocalDeath.
        if (victim instanceof class_1657 && victim == client.field_1724) {
            if (autoText != null) {
                autoText.notifyLocalDeath();
            }
            return;
        }

        if (!KillEffectArmorStandUtil.isTrackableKillVictim(victim)) {
            // Victims that are not trackable still have their map entries cleared so nothing stale
            // remains.
            KILL_CREDIT_WORLD_TIME.remove(victim.method_5667());
            MELEE_SWING_WORLD_TIME.remove(victim.method_5667());
            return;
        }

        // Without an explicit source, the victim's method_6081 result is used instead.
        final class_1282 source = explicitSource != null ? explicitSource : victim.method_6081();
        final boolean attributed = isKillAttributedToLocalPlayer(source, client);
        final boolean damageCredit = takeDamageCredit(victim, client);
        // Melee credit is only checked, and its entry only removed, when damage credit fails.
        final boolean meleeCredit = !damageCredit && takeMeleeKillCredit(victim, client);
        final boolean attackerCredit = client.field_1724 != null && victim.method_6065() == client.field_1724;
        // Any one of the four kinds of credit is enough to count the kill.
        if (!attributed && !damageCredit && !meleeCredit && !attackerCredit) {
            return;
        }

        // Both entries are removed again here because the melee entry stays untouched when damage
        // credit short-circuited.
        KILL_CREDIT_WORLD_TIME.remove(victim.method_5667());
        MELEE_SWING_WORLD_TIME.remove(victim.method_5667());

        // AutoText is notified before the effects gate, so it still fires when effects are off or
        // on cooldown.
        if (autoText != null && victim instanceof class_1657 && !(victim instanceof FakePlayerEntity)) {
            autoText.notifyLocalKill(victim.method_5667());
        }

        if (!effectsEnabled) {
            return;
        }

        if (playCooldownTicks > 0) {
            return;
        }
        // Six tick calls must pass before another kill can play an effect; deaths in between still
        // reach AutoText.
        playCooldownTicks = 6;

        // The effect modes are checked in this order, and the first enabled mode returns even if
        // the victim type does not match it.
        if (module.isAnvilKillEffect()) {
            if (victim instanceof class_1657) {
                KillEffectAnvilUtil.spawn(client, victim);
            }
            return;
        }
        if (module.isTntKillEffect()) {
            if (victim instanceof class_1657) {
                KillEffectTntUtil.spawn(client, victim);
            }
            return;
        }
        if (module.isArmorStandKillEffect()) {
            if (victim instanceof class_1657 playerVictim) {
                KillEffectArmorStandUtil.spawnForPlayerKill(client, playerVictim);
            } else if (victim instanceof class_1642) {
                KillEffectArmorStandUtil.spawnForZombieKill(client, victim);
            }
            return;
        }

        if (!(victim instanceof class_1657)) {
            return;
        }

        // The totem pop is the fallback and applies to class_1657 victims only.
        playKillTotemPop(client, victim);
    }

    private static @Nullable class_1937 killCreditTimeWorld(final class_1309 victim, final @Nullable class_310 client) {
        final class_1937 world = victim.method_37908();
        // Uses the victim's world first and falls back to the client's field_1687, so the take
        // methods can return false on null.
        return world != null ? world : (client != null ? client.field_1687 : null);
    }

    private static boolean takeDamageCredit(final class_1309 victim, final @Nullable class_310 client) {
        final class_1937 world = killCreditTimeWorld(victim, client);
        if (world == null) {
            return false;
        }
        final long now = world.method_8510();
        // The entry is removed whether or not it is in time, so each credit can be used at most
        // once.
        final Long last = KILL_CREDIT_WORLD_TIME.remove(victim.method_5667());
        return last != null && now - last <= KILL_CREDIT_WINDOW_TICKS;
    }

    private static boolean takeMeleeKillCredit(final class_1309 victim, final @Nullable class_310 client) {
        final class_1937 world = killCreditTimeWorld(victim, client);
        if (world == null) {
            return false;
        }
        final long now = world.method_8510();
        final Long last = MELEE_SWING_WORLD_TIME.remove(victim.method_5667());
        return last != null && now - last <= MELEE_KILL_CREDIT_TICKS;
    }

    /**
     * Counts either a direct attacker equal to the local player or a class_1676 whose method_24921
     * is the local player.
     */
    private static boolean isKillAttributedToLocalPlayer(final class_1282 source, final class_310 client) {
        if (source == null) {
            return false;
        }
        final class_1297 attacker = source.method_5529();
        if (attacker == client.field_1724) {
            return true;
        }
        final class_1297 direct = source.method_5526();
        return direct instanceof class_1676 proj && proj.method_24921() == client.field_1724;
    }

    public static void playKillTotemPop(final class_310 client, final class_1309 victim) {
        if (client == null || client.field_1724 == null || victim == null) {
            return;
        }

        // The bypass is set before the queued work runs, so it is already active when that work
        // executes.
        totemPopBypassTicksRemaining = 100;
        final int victimId = victim.method_5628();
        final double x = victim.method_23317();
        final double y = victim.method_23323(0.5);
        final double z = victim.method_23321();
        // If the random float is r, the pitch is r*0.4+0.8; for example r=0.5 gives 1.0.
        final float pitch = victim.method_59922().method_43057() * 0.4F + 0.8F;

        // The id, position and pitch are taken now, and the queued task checks the player and
        // world again when it runs.
        client.execute(() -> {
            if (client.field_1724 == null || client.field_1687 == null) {
                return;
            }

            client.field_1773.method_3189(new class_1799(class_1802.field_8288));
            playTotemPopAt(client, victimId, x, y, z, pitch);
        });
    }

    private static void playTotemPopAt(
            final class_310 client,
            final int victimId,
            final double x,
            final double y,
            final double z,
            final float pitch) {
        if (client.field_1687 == null || client.field_1713 == null) {
            return;
        }

        final class_1297 anchor = client.field_1687.method_8469(victimId);
        // When the victim entity still exists and method_31481 is false, 30 particles attach to
        // it; otherwise a burst appears at the stored position.
        if (anchor != null && !anchor.method_31481()) {
            client.field_1713.method_3051(anchor, class_2398.field_11220, 30);
        } else {
            spawnTotemBurstAt(client, x, y, z);
        }

        // The sound plays at the stored position rather than the live entity, at volume 1.0 with
        // the random pitch.
        client.field_1687.method_8486(x, y, z, class_3417.field_14931, class_3419.field_15248, 1.0F, pitch, false);
    }

    private static void spawnTotemBurstAt(final class_310 client, final double x, final double y, final double z) {
        final class_5819 random = client.field_1687.field_9229;
        for (int i = 0; i < 64; ++i) {
            // Each of the 64 particles takes its own random velocity: r=0.75 gives 0.3 on each
            // horizontal axis and 0.9 upward.
            final double vx = (random.method_43058() - 0.5) * 1.2;
            final double vy = random.method_43058() * 1.2;
            final double vz = (random.method_43058() - 0.5) * 1.2;
            client.field_1687.method_8406(class_2398.field_11220, x, y, z, vx, vy, vz);
        }
    }
}
