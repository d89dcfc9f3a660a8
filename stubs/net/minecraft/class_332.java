// Stand-in for net.minecraft.client.gui.DrawContext: records each draw call, at its on-screen position, in a list.
package net.minecraft;

import org.joml.Vector4f;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    public final List<String> calls = new ArrayList<>();
    private final class_4587 matrices = new class_4587();

    public class_4587 method_51448() {
        return matrices;
    }

    private String at(float x, float y) {
        Vector4f v = new Vector4f(x, y, 0, 1).mul(matrices.method_23760().method_23761());
        return Math.round(v.x) + "," + Math.round(v.y);
    }

    private void record(String call) {
        calls.add(call);
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        record("fill " + at(x1, y1) + " " + at(x2, y2) + String.format(" #%08X", color));
    }

    public void method_49601(int x, int y, int width, int height, int color) {
        record("border " + at(x, y) + " " + at(x + width, y + height) + String.format(" #%08X", color));
    }

    public void method_51427(class_1799 stack, int x, int y) {
        record("item " + stack + " " + at(x, y));
    }

    public void method_51431(class_327 textRenderer, class_1799 stack, int x, int y) {
        record("itemOverlay " + stack + " " + at(x, y));
    }

    /**
     * u and v are left out of the record, so calls for different regions of one texture are
     * recorded alike; Minecraft draws only that region.
     */
    public void method_52708(class_2960 texture, int textureWidth, int textureHeight, int u, int v, int x, int y, int width, int height) {
        record("texture " + texture + " " + at(x, y) + " " + at(x + width, y + height));
    }
    public int method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        record("text \"" + text.getString() + "\" " + at(x, y) + String.format(" #%08X", color));
        return x + textRenderer.method_27525(text);
    }

    public int method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        return method_51439(textRenderer, class_2561.method_43470(text), x, y, color, shadow);
    }

    public int method_25303(class_327 textRenderer, String text, int x, int y, int color) {
        return method_51433(textRenderer, text, x, y, color, true);
    }

    public int method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        return method_51439(textRenderer, text, x, y, color, true);
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        method_51439(textRenderer, text, centerX - textRenderer.method_27525(text) / 2, y, color, true);
    }

    public void method_25300(class_327 textRenderer, String text, int centerX, int y, int color) {
        method_27534(textRenderer, class_2561.method_43470(text), centerX, y, color);
    }

    public int method_51421() {
        return class_310.method_1551().method_22683().method_4486();
    }

    public int method_51443() {
        return class_310.method_1551().method_22683().method_4502();
    }

    public void method_52706(class_2960 texture, int x, int y, int width, int height) {
        record("texture " + texture + " " + at(x, y) + " " + at(x + width, y + height));
    }

    /**
     * Region and texture sizes are ignored here; Minecraft draws just the chosen part of the
     * texture.
     */
    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v,
                             int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        method_52706(texture, x, y, width, height);
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
        record("scissor " + at(x1, y1) + " " + at(x2, y2));
    }

    public void method_44380() {
        record("scissor off");
    }

    public void method_25296(int x1, int y1, int x2, int y2, int colorStart, int colorEnd) {
        record("gradient " + at(x1, y1) + " " + at(x2, y2) + String.format(" #%08X #%08X", colorStart, colorEnd));
    }

    /**
     * The layer is ignored and a plain fill is recorded; Minecraft draws with that layer.
     */
    public void method_51739(class_1921 layer, int x1, int y1, int x2, int y2, int color) {
        method_25294(x1, y1, x2, y2, color);
    }
}
