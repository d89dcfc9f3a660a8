/*
 * An armor-stand subclass kept fixed at a stored anchor position and yaw. The constructor uses the
 * mixin invoker to make the stand small, show its arms and not be a marker, sets two neutral
 * rotations, then records the anchor. setAnchor stores the values and calls snapToAnchor, which
 * copies the anchor into the current and earlier position fields and every yaw field, zeroes
 * pitch, and resets motion. The yaw overrides, both position-update methods and the tick all
 * return to the anchor, so outside updates cannot move or turn it, and hitting it removes it
 * through KillEffectArmorStandUtil.
 */
package zenvera.x_x.util;

import zenvera.x_x.mixin.ArmorStandEntityInvoker;

import net.minecraft.class_1282;
import net.minecraft.class_1531;
import net.minecraft.class_2379;
import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_638;

/**
 * Client-only armor stand (small + arms) with stable anchor orientation and hit-to-remove support.
 */
public final class KillEffectArmorStandEntity extends class_1531 {
    /**
     * The anchor fields are the only source of position and yaw once the stand exists; every snap
     * reads them.
     */
    private double anchorX;
    private double anchorY;
    private double anchorZ;
    private float anchorYaw;

    public KillEffectArmorStandEntity(final class_638 world, final double x, final double y, final double z,
            final float yaw) {
        super(world, x, y, z);
        final ArmorStandEntityInvoker invoker = (ArmorStandEntityInvoker) (Object) this;
        invoker.x_x$setSmall(true);
        invoker.x_x$setShowArms(true);
        invoker.x_x$setMarker(false);
        this.method_5875(true);
        this.method_5880(false);
        this.method_5684(true);
        this.field_5960 = false;
        final class_2379 neutral = new class_2379(0.0F, 0.0F, 0.0F);
        this.method_6927(neutral);
        this.method_6919(neutral);
        this.setAnchor(x, y, z, yaw);
    }

    public void setAnchor(final double x, final double y, final double z, final float yaw) {
        this.anchorX = x;
        this.anchorY = y;
        this.anchorZ = z;
        // The yaw passes through class_3532.method_15393 once here, and that stored value feeds
        // every yaw field below.
        this.anchorYaw = class_3532.method_15393(yaw);
        this.snapToAnchor();
    }

    private void snapToAnchor() {
        this.method_23327(this.anchorX, this.anchorY, this.anchorZ);
        // Both sets of earlier position fields get the same coordinates as the current position,
        // so all three copies agree after each snap.
        this.field_6014 = this.anchorX;
        this.field_6036 = this.anchorY;
        this.field_5969 = this.anchorZ;
        this.field_6038 = this.anchorX;
        this.field_5971 = this.anchorY;
        this.field_5989 = this.anchorZ;
        this.method_36456(this.anchorYaw);
        this.method_36457(0.0F);
        this.field_5982 = this.anchorYaw;
        this.field_6004 = 0.0F;
        this.field_6283 = this.anchorYaw;
        this.field_6220 = this.anchorYaw;
        this.field_6241 = this.anchorYaw;
        this.field_6259 = this.anchorYaw;
        this.method_18799(class_243.field_1353);
        this.field_6037 = false;
        this.field_6017 = 0.0F;
    }

    @Override
    public void method_36456(final float yaw) {
        // The yaw argument is ignored: super always receives anchorYaw, so any caller's rotation
        // is discarded.
        super.method_36456(this.anchorYaw);
        this.field_5982 = this.anchorYaw;
    }

    @Override
    public void method_5636(final float bodyYaw) {
        super.method_5636(this.anchorYaw);
        this.field_6220 = this.anchorYaw;
        this.field_6241 = this.anchorYaw;
        this.field_6259 = this.anchorYaw;
    }

    @Override
    public void method_5847(final float headYaw) {
        super.method_5847(this.anchorYaw);
        this.field_6259 = this.anchorYaw;
    }

    /**
     * The coordinates passed in are ignored and the anchor is applied again.
     */
    public void method_43391(final double x, final double y, final double z) {
        this.snapToAnchor();
    }

    public void updateTrackedPositionAndAngles(final double x, final double y, final double z, final float yaw,
            final float pitch, final int interpolationSteps, final boolean interpolate) {
        this.snapToAnchor();
    }

    @Override
    public void method_5773() {
        // When the world's field_9236 flag is set, only the age counter advances and the stand
        // re-snaps; the parent tick runs only otherwise.
        if (this.method_37908() != null && this.method_37908().field_9236) {
            ++this.field_6012;
            this.snapToAnchor();
            return;
        }
        super.method_5773();
    }

    /**
     * The stand is removed only if isKillEffectStand recognizes it; every other case returns false
     * without calling super.
     */
    public boolean method_5643(final class_1282 source, final float amount) {
        if (this.method_37908() != null && this.method_37908().field_9236
                && KillEffectArmorStandUtil.isKillEffectStand(this)) {
            KillEffectArmorStandUtil.removeStand(this);
            return true;
        }
        return false;
    }

    public boolean method_5732() {
        return true;
    }
}
