package zenvera.x_x.util;

/**
 * Marks the particles spawned by the TNT kill effect's explosion.
 */
public final class KillEffectTntParticleContext {
    private static int depth;

    private KillEffectTntParticleContext() {
    }

    public static void begin() {
        depth++;
    }

    public static void end() {
        if (depth > 0) {
            depth--;
        }
    }
}
