// Stand-in for net.minecraft.resource.FileResourcePackProvider.
package net.minecraft;

public class class_3279 {
    public static void method_45271(java.nio.file.Path p0, class_8580 p1, java.util.function.BiConsumer p2) { }
}
