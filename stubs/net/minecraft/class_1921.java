// Stand-in for net.minecraft.client.render.RenderLayer.
package net.minecraft;

public abstract class class_1921 {
    /**
     * Null here, unlike the real layer getter.
     */
    public static class_1921 method_51784() { return null; }
}
