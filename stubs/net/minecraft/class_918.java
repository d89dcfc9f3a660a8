// Stand-in for net.minecraft.client.render.item.ItemRenderer.
package net.minecraft;

public class class_918 {
    /**
     * Null model; rendering does nothing.
     */
    public class_1087 method_4019(class_1799 p0, class_1937 p1, class_1309 p2, int p3) { return null; }
    public void method_23179(class_1799 p0, class_811 p1, boolean p2, class_4587 p3, class_4597 p4, int p5, int p6, class_1087 p7) { }
}
