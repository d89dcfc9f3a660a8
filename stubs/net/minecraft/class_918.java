// Stand-in for net.minecraft.client.render.item.ItemRenderer.
package net.minecraft;

public class class_918 {
    public class_1087 method_4019(class_1799 p0, class_1937 p1, class_1309 p2, int p3) { return null; }
}
