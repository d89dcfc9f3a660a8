// Stand-in for net.minecraft.client.render.model.BakedModel.
package net.minecraft;

public interface class_1087 {
    default boolean method_4712() { return false; }
    default class_809 method_4709() { return null; }
}
