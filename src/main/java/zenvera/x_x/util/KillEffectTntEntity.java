package zenvera.x_x.util;

import net.minecraft.class_1541;
import net.minecraft.class_638;

/**
 * Client-only primed TNT for the TNT kill effect: plays the explosion visuals when its fuse runs out.
 */
public final class KillEffectTntEntity extends class_1541 {
    public KillEffectTntEntity(final class_638 world, final double x, final double y, final double z) {
        // Built with no owner entity.
        super(world, x, y, z, null);
    }

    @Override
    public void method_5773() {
        // The vanilla tick discards the entity once the fuse reaches 0 and explodes only on the server.
        if (this.method_6969() <= 1) {
            // At fuse 1 this is the last tick before the vanilla tick removes the entity, so the
            // visuals play here.
            KillEffectTntUtil.playVisualExplosion(this);
        }
        super.method_5773();
    }
}
