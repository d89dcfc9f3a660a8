// Stand-in for net.minecraft.client.render.GameRenderer: holds the floating item it was asked to show.
package net.minecraft;

public class class_757 {
    public static class_5944 method_34542() { return null; }
    public static class_5944 method_34535() { return null; }
    public static class_5944 method_34540() { return null; }
    public void method_3189(class_1799 p0) { field_4006 = p0; }
    public class_1799 field_4006;
}
