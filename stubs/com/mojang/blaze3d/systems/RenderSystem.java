// Stand-in for com.mojang.blaze3d.systems.RenderSystem: render state calls that draw nothing here.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import net.minecraft.class_2960;
import net.minecraft.class_5944;

import java.util.function.Supplier;

public final class RenderSystem {
    private static class_5944 shader;

    /**
     * Every state method here has an empty body, unlike the real RenderSystem, which changes
     * OpenGL state; setShader and getShader only store and return a shader.
     */
    public static void depthMask(boolean mask) {
    }

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void enableCull() {
    }

    public static void disableCull() {
    }

    public static void defaultBlendFunc() {
    }

    public static void blendFunc(GlStateManager.class_4535 src, GlStateManager.class_4534 dst) {
    }

    public static void setShader(Supplier<class_5944> supplier) {
        shader = supplier.get();
    }

    public static class_5944 getShader() {
        return shader;
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
    }

    public static void setShaderTexture(int unit, class_2960 id) {
    }

    public static void texParameter(int target, int name, int value) {
    }

    public static void blendFuncSeparate(GlStateManager.class_4535 srcColor, GlStateManager.class_4534 dstColor,
            GlStateManager.class_4535 srcAlpha, GlStateManager.class_4534 dstAlpha) {
    }

    public static void disableDepthTest() {
    }

    public static void resetTextureMatrix() {
    }

    public static void enableDepthTest() {
    }

    public static void lineWidth(float width) {
    }

    public static void enablePolygonOffset() {
    }

    public static void disablePolygonOffset() {
    }

    public static void polygonOffset(float factor, float units) {
    }
}
