// Stand-in for com.mojang.blaze3d.platform.GlStateManager.
package com.mojang.blaze3d.platform;

public class GlStateManager {
    public enum class_4535 {
        ;
    }
    public enum class_4534 {
        ;
    }
}
