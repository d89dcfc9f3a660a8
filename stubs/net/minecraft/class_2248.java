// Stand-in for net.minecraft.block.Block.
package net.minecraft;

public class class_2248 {
    /**
     * Default state is null here.
     */
    public class_2680 method_9564() { return null; }
    public static boolean method_9607(class_2680 p0, class_1922 p1, class_2338 p2, class_2350 p3, class_2338 p4) { return false; }
}
