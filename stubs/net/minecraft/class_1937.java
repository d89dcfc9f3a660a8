// Stand-in for net.minecraft.world.World.
package net.minecraft;

public abstract class class_1937 implements class_1922 {
    /**
     * Always client-side here, whatever field_9236 holds.
     */
    public boolean method_8608() {
        return true;
    }
    public class_1297 method_8469(int p0) { return null; }
    public class_5819 field_9229 = new class_5819() { };
    public long method_8510() { return 0L; }
    public boolean field_9236 = true;
    public void method_31595(class_2338 p0, class_2680 p1) { }
    public void method_43128(class_1657 p0, double p1, double p2, double p3, class_3414 p4, class_3419 p5, float p6, float p7) { }
    public void method_8486(double p0, double p1, double p2, class_3414 p3, class_3419 p4, float p5, float p6, boolean p7) { }
    public static final class_5321<class_1937> field_25179 = class_5321.method_29179(class_5321.method_29180(class_2960.method_60656("dimension")), class_2960.method_60656("overworld"));
    protected long timeOfDay;
    /**
     * Every world reports the overworld key here.
     */
    public class_5321<class_1937> method_27983() { return field_25179; }
    public long method_8532() { return timeOfDay; }
    public void method_8406(class_2394 p0, double p1, double p2, double p3, double p4, double p5, double p6) { }
}
