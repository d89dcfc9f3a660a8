// Stand-in for net.minecraft.entity.Entity: a world, an id and a position.
package net.minecraft;

import java.util.UUID;

public abstract class class_1297 {
    private static int nextId = 1;

    private int id = nextId++;
    protected UUID uuid = UUID.randomUUID();
    private class_1937 world;
    private double x;
    private double y;
    private double z;

    protected class_1297(class_1937 world) {
        this.world = world;
    }

    public class_1937 method_37908() {
        return world;
    }

    public boolean method_7325() {
        return false;
    }

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public class_243 method_19538() {
        return new class_243(x, y, z);
    }

    /**
     * Eye height is fixed at 1.62 for every entity; the real one depends on the entity's
     * dimensions.
     */
    public class_243 method_33571() {
        return new class_243(x, y + 1.62, z);
    }

    /**
     * A fixed 0.6 by 1.8 box around the feet, even though width and height below give 0.
     */
    public class_238 method_5829() {
        return new class_238(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3);
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }
    public boolean method_24828() { return false; }
    /**
     * Velocity is null here; the real entity starts at a zero vector.
     */
    public class_243 method_18798() { return null; }
    public boolean method_5805() { return !removed; }
    public class_243 method_5828(float p0) { return null; }
    public class_5455 method_56673() { return null; }
    public float method_17681() { return 0.0F; }
    public float method_17682() { return 0.0F; }
    public int method_5628() { return id; }
    public void method_31472() { removed = true; }
    public int field_6012;
    public void method_5838(int p0) { id = p0; }
    public boolean field_5960;
    /**
     * Yaw and pitch are ignored, and only the position is set.
     */
    public void method_5808(double p0, double p1, double p2, float p3, float p4) { method_5814(p0, p1, p2); }
    public boolean field_6037;
    public float field_6017;
    public void method_5773() { }
    public int field_6008;
    public class_8109 method_48923() { return new class_8109(); }
    public class_3419 method_5634() { return null; }
    public double method_23323(double p0) { return 0.0; }
    public float method_36454() { return 0.0F; }
    public float method_43078() { return 0.0F; }
    public void method_5875(boolean p0) { }
    public void method_5880(boolean p0) { }
    public void method_5684(boolean p0) { }
    public void method_23327(double p0, double p1, double p2) { }
    public double field_6014;
    public double field_6036;
    public double field_5969;
    public double field_6038;
    public double field_5971;
    public double field_5989;
    public void method_36457(float p0) { }
    public float field_5982;
    public float field_6004;
    public void method_36456(float p0) { }
    public void method_5636(float p0) { }
    public void method_5847(float p0) { }
    public class_5819 method_59922() { return random; }
    public boolean method_31481() { return removed; }
    public void method_18799(class_243 p0) { }
    public java.util.UUID method_5667() { return uuid; }
    public boolean method_21751() { return false; }
    public class_9066 method_56072() { return new class_9066(); }
    public float method_5705(float tickDelta) { return 0.0F; }
    public boolean method_5624() { return false; }
    public boolean method_5799() { return false; }
    public boolean method_5765() { return false; }
    public boolean method_5810() { return false; }
    public boolean method_30948() { return false; }
    public void method_5697(class_1297 p0) { }
    public boolean method_5643(class_1282 p0, float p1) { return false; }
    private boolean removed;
    private final class_5819 random = new class_5819() { };
}
