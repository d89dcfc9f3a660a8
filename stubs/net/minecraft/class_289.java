// Stand-in for net.minecraft.client.render.Tessellator.
package net.minecraft;

public class class_289 {
    public static class_289 method_1348() { return null; }
}
