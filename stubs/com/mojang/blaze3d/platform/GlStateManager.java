// Stand-in for com.mojang.blaze3d.platform.GlStateManager.
package com.mojang.blaze3d.platform;

public class GlStateManager {
    /**
     * Only two factors here; Minecraft's source-factor enum has many more, such as ZERO and ONE.
     */
    public enum class_4535 {
        SRC_ALPHA, DST_COLOR;
    }
    public enum class_4534 {
        ONE, ONE_MINUS_SRC_ALPHA;
    }
}
