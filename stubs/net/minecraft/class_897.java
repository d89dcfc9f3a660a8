// Stand-in for net.minecraft.client.render.entity.EntityRenderer.
package net.minecraft;

public abstract class class_897<T extends class_1297> {
    public class_897(class_5617.class_5618 p0) { }
    public float field_4673;
    public class_898 field_4676;
    /**
     * Draws nothing here; the game's renderer draws the entity's label.
     */
    public void method_3936(class_1297 p0, float p1, float p2, class_4587 p3, class_4597 p4, int p5) { }
}
