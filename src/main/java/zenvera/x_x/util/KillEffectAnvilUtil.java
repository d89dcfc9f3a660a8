/*
 * Spawns client-only falling anvils above a victim and tracks them by entity id until they land or
 * time out. spawn places the anvil on the client thread and records its id. tick, given the
 * client, walks the tracked ids, plays landing effects and discards anvils that are on the ground,
 * discards any older than 200 ticks, and drops ids whose entity is gone or is no falling block.
 */
package zenvera.x_x.util;

import zenvera.x_x.mixin.FallingBlockEntityInvoker;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1540;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_638;

public final class KillEffectAnvilUtil {
	// Client-only entities use negative ids so they don't collide with server-assigned ones.
	private static final AtomicInteger NEXT_CLIENT_ONLY_ENTITY_ID = new AtomicInteger(-7000);
	private static final Set<Integer> KILL_EFFECT_ANVIL_IDS = ConcurrentHashMap.newKeySet();

	private KillEffectAnvilUtil() {

	}

	public static boolean isKillEffectAnvil(class_1297 entity) {
		// An entity counts only if it is a falling block with a negative id that this class still
		// tracks.
		return entity instanceof class_1540
				&& entity.method_5628() < 0
				&& KILL_EFFECT_ANVIL_IDS.contains(entity.method_5628());
	}

	public static boolean hasActiveAnvils() {
		return !KILL_EFFECT_ANVIL_IDS.isEmpty();
	}

	public static void tick(class_310 client) {
		if (client.field_1687 == null || KILL_EFFECT_ANVIL_IDS.isEmpty()) {
			return;
		}

		Iterator<Integer> iterator = KILL_EFFECT_ANVIL_IDS.iterator();
		while (iterator.hasNext()) {
			int id = iterator.next();
			class_1297 entity = client.field_1687.method_8469(id);
			// Ids whose entity is missing or of another type are dropped without effects.
			if (!(entity instanceof class_1540 anvil)) {
				iterator.remove();
				continue;
			}

			if (anvil.method_24828()) {
				playLandingEffects(anvil);
				anvil.method_31472();
				iterator.remove();
			} else if (anvil.field_6012 > 200) {
				anvil.method_31472();
				iterator.remove();
			}
		}
	}

	public static void spawn(class_310 client, class_1309 victim) {
		if (client == null || client.field_1687 == null || victim == null || !client.field_1687.method_8608()) {
			return;
		}

		double x = victim.method_23317();
		// Spawns two blocks above the top of the victim.
		double y = victim.method_23318() + victim.method_17682() + 2.0;
		double z = victim.method_23321();
		Runnable place = () -> {
			if (client.field_1687 == null) {
				return;
			}

			class_638 world = client.field_1687;
			// Ids step down by three: -7000, -7003, -7006, and so on.
			int id = NEXT_CLIENT_ONLY_ENTITY_ID.getAndAdd(-3);
			class_1540 anvil = FallingBlockEntityInvoker.x_x$create(
					world,
					x,
					y,
					z,
					class_2246.field_10535.method_9564()
			);
			anvil.field_7193 = false;
			anvil.method_5838(id);
			world.method_53875(anvil);
			KILL_EFFECT_ANVIL_IDS.add(id);
		};
		// Runs at once on the client thread and is queued otherwise, so the world is only touched
		// from that thread.
		if (client.method_18854()) {
			place.run();
		} else {
			client.execute(place);
		}
	}

	public static void playLandingEffects(class_1540 anvil) {
		if (!(anvil.method_37908() instanceof class_638 world)) {
			return;
		}

		class_2338 impactPos = class_2338.method_49637(anvil.method_23317(), anvil.method_23318(), anvil.method_23321());
		// Plays at volume 0.3 with a pitch between 0.9 and 1.0.
		world.method_8486(
				anvil.method_23317(),
				anvil.method_23318(),
				anvil.method_23321(),
				class_3417.field_14833,
				class_3419.field_15245,
				0.3F,
				0.9F + world.field_9229.method_43057() * 0.1F,
				false
		);
		world.method_31595(impactPos, anvil.method_6962());
	}
}
