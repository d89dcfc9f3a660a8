// Stand-in for net.minecraft.util.math.MathHelper.
package net.minecraft;

public class class_3532 {
    public static float method_16439(float p0, float p1, float p2) { return p1 + p0 * (p2 - p1); }
    public static float method_15374(float p0) { return (float) Math.sin(p0); }
    /**
     * This and the next return 0, unlike Minecraft's cosine and degree wrapping.
     */
    public static float method_15362(float p0) { return 0.0F; }
    public static float method_15393(float p0) { return 0.0F; }
    public static int method_15340(int p0, int p1, int p2) { return Math.max(p1, Math.min(p2, p0)); }
    public static double method_15350(double p0, double p1, double p2) { return Math.max(p1, Math.min(p2, p0)); }
    public static float method_15363(float p0, float p1, float p2) { return Math.max(p1, Math.min(p2, p0)); }
}
