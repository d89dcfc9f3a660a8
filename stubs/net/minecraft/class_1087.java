// Stand-in for net.minecraft.client.render.model.BakedModel.
package net.minecraft;

/**
 * Every method defaults to false, null or empty; the real ones are abstract.
 */
public interface class_1087 {
    default boolean method_4712() { return false; }
    default class_809 method_4709() { return null; }
    default java.util.List<class_777> method_4707(class_2680 p0, class_2350 p1, class_5819 p2) { return java.util.List.of(); }
    default boolean method_4708() { return false; }
    default boolean method_24304() { return false; }
    default class_1058 method_4711() { return null; }
    default class_806 method_4710() { return null; }
    default boolean method_4713() { return false; }
}
