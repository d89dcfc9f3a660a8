// Stand-in for net.minecraft.client.font.TextRenderer: every character is 6 px wide and 9 px high.
package net.minecraft;

import org.joml.Matrix4f;

public class class_327 {
    public final int field_2000 = 9;

    public int method_1727(String text) {
        return text == null ? 0 : text.length() * 6;
    }

    public int method_27525(class_5348 text) {
        return method_1727(text.getString());
    }

    public int method_30882(class_2561 text, float x, float y, int color, boolean shadow, Matrix4f matrix,
                            class_4597 vertexConsumers, class_6415 layerType, int backgroundColor, int light) {
        // Draws nothing here, unlike Minecraft; it only returns the end x.
        return Math.round(x) + method_27525(text);
    }

    public enum class_6415 {
        field_33993,
        field_33994,
        field_33995
    }
}
