// Stand-in for net.minecraft.client.render.entity.feature.ArmorFeatureRenderer.
package net.minecraft;

public class class_970<T, M, A> {
}
