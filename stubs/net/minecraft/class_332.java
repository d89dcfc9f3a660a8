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

    public void method_52708(class_2960 texture, int textureWidth, int textureHeight, int u, int v, int x, int y, int width, int height) {
        record("texture " + texture + " " + at(x, y) + " " + at(x + width, y + height));
    }
}
