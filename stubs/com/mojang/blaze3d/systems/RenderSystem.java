// Stand-in for com.mojang.blaze3d.systems.RenderSystem: render state calls that do nothing.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;

public class RenderSystem {
    public static void defaultBlendFunc() { }
    public static void setShaderColor(float r, float g, float b, float a) { }
    public static void blendFuncSeparate(GlStateManager.class_4535 srcColor, GlStateManager.class_4534 dstColor,
            GlStateManager.class_4535 srcAlpha, GlStateManager.class_4534 dstAlpha) { }
    public static void disableBlend() { }
    public static void disableDepthTest() { }
    public static void resetTextureMatrix() { }
}
