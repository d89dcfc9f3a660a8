/*
 * Produces a client-side explosion effect at a victim. It spawns either a client-only
 * KillEffectTntEntity with a fuse or, when KillEffectsModule is set to sound only, just the sound
 * and particles. spawn reads the position and module settings on the calling thread and runs the
 * placement on the client thread, at once or queued. playVisualExplosion and playVisualExplosionAt
 * play the explosion sound and particles inside a KillEffectTntParticleContext begin/end pair.
 */
package zenvera.x_x.util;

import zenvera.x_x.module.impl.KillEffectsModule;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.class_1309;
import net.minecraft.class_2398;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_638;

public final class KillEffectTntUtil {
    /**
     * Counts down by 3 from -6000 for each spawned entity.
     */
    private static final AtomicInteger NEXT_CLIENT_ONLY_ENTITY_ID = new AtomicInteger(-6000);

    private KillEffectTntUtil() {
    }

    public static void spawn(final class_310 client, final class_1309 victim) {
        if (client == null || client.field_1687 == null || victim == null || !client.field_1687.method_8608()) {
            return;
        }

        // The position is captured now, so a queued run uses where the victim was when spawn was
        // called.
        final double x = victim.method_23317();
        final double y = victim.method_23318();
        final double z = victim.method_23321();
        final KillEffectsModule module = KillEffectsModule.get();
        // A missing module means the full entity effect with the entity's own default fuse.
        final boolean soundOnly = module != null && module.isTntSoundOnly();
        final Runnable place = () -> {
            if (client.field_1687 == null) {
                return;
            }

            final class_638 world = client.field_1687;
            if (soundOnly) {
                // Aims at mid-body: a victim 1.8 tall standing at y = 64 gives y = 64.9. The
                // height is read when the task runs, not when spawn is called.
                playVisualExplosionAt(world, x, y + victim.method_17682() * 0.5, z);
                return;
            }

            final int id = NEXT_CLIENT_ONLY_ENTITY_ID.getAndAdd(-3);
            final KillEffectTntEntity tnt = new KillEffectTntEntity(world, x, y, z);
            if (module != null) {
                tnt.method_6967(module.getTntFuseTicks());
            }
            tnt.method_5838(id);
            world.method_53875(tnt);
            // A sound plays at the victim's feet when the entity is placed.
            world.method_8486(x, y, z, class_3417.field_15079, class_3419.field_15245, 1.0F, 1.0F, false);
        };

        if (client.method_18854()) {
            place.run();
        } else {
            client.execute(place);
        }
    }

    public static void playVisualExplosion(KillEffectTntEntity tnt) {
        // Only entities in a class_638 world get the effect; others return silently.
        if (!(tnt.method_37908() instanceof class_638 world)) {
            return;
        }

        playVisualExplosionAt(world, tnt.method_23317(), tnt.method_23318(), tnt.method_23321());
    }

    public static void playVisualExplosionAt(final class_638 world, final double x, final double y, final double z) {
        if (world == null) {
            return;
        }

        // Two random draws give a spread around 1. If the draws are equal the pitch is 0.7, and
        // with draws in [0,1) it stays between 0.56 and 0.84.
        final float pitch = (1.0F + (world.field_9229.method_43057() - world.field_9229.method_43057()) * 0.2F) * 0.7F;
        world.method_8486(x, y, z, class_3417.field_15152.comp_349(), class_3419.field_15245, 4.0F, pitch,
                false);

        // end sits in finally, so the context is always closed even if a particle call throws.
        KillEffectTntParticleContext.begin();
        try {
            for (int i = 0; i < 12; ++i) {
                // Each offset is (r - 0.5) * 2.5, so r = 0.9 puts the particle 1.0 block out on
                // that axis.
                final double ox = (world.field_9229.method_43058() - 0.5) * 2.5;
                final double oy = (world.field_9229.method_43058() - 0.5) * 2.5;
                final double oz = (world.field_9229.method_43058() - 0.5) * 2.5;
                world.method_8406(
                        class_2398.field_11236,
                        x + ox,
                        y + oy,
                        z + oz,
                        world.field_9229.method_43058(),
                        0.0,
                        0.0);
            }
            // One further particle of another type sits exactly at the centre.
            world.method_8406(class_2398.field_11221, x, y, z, 1.0, 0.0, 0.0);
        } finally {
            KillEffectTntParticleContext.end();
        }
    }
}
