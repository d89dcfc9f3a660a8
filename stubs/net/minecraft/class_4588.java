// Stand-in for net.minecraft.client.render.VertexConsumer.
package net.minecraft;

public interface class_4588 {
    /**
     * Returns null here, not the consumer, so chained calls break.
     */
    default class_4588 method_22918(org.joml.Matrix4f p0, float p1, float p2, float p3) { return null; }
    default class_4588 method_56824(class_4587.class_4665 p0, float p1, float p2, float p3) { return null; }
    default class_4588 method_22913(float p0, float p1) { return null; }
    default class_4588 method_22915(float p0, float p1, float p2, float p3) { return null; }
    default class_4588 method_60831(class_4587.class_4665 p0, float p1, float p2, float p3) { return null; }
    default class_4588 method_22912(float p0, float p1, float p2) { return null; }
}
