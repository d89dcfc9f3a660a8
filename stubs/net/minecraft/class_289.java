// Stand-in for net.minecraft.client.render.Tessellator.
package net.minecraft;

public class class_289 {
    /**
     * Instance is null; begin ignores its arguments.
     */
    public static class_289 method_1348() { return null; }
    public class_287 method_60827(class_293.class_5596 drawMode, class_293 format) { return new class_287(); }
}
