// Stand-in for net.minecraft.util.hit.BlockHitResult.
package net.minecraft;

public class class_3965 extends class_239 {
    /**
     * Null here, unlike Minecraft.
     */
    public class_2338 method_17777() { return null; }
}
