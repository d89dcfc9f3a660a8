// Stand-in for com.mojang.blaze3d.systems.RenderSystem: render state calls that do nothing here.
package com.mojang.blaze3d.systems;

import net.minecraft.class_5944;

import java.util.function.Supplier;

public final class RenderSystem {
    private RenderSystem() {
    }

    public static void setShader(Supplier<class_5944> shader) { }
    public static void enableBlend() { }
    public static void defaultBlendFunc() { }
    public static void enableDepthTest() { }
    public static void depthMask(boolean mask) { }
    public static void enableCull() { }
    public static void disableCull() { }
    public static void lineWidth(float width) { }
    public static void enablePolygonOffset() { }
    public static void disablePolygonOffset() { }
    public static void polygonOffset(float factor, float units) { }
}
