// Stand-in for net.minecraft.client.render.entity.feature.ElytraFeatureRenderer.
package net.minecraft;

public class class_979 {
}
