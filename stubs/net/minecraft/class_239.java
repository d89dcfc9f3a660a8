// Stand-in for net.minecraft.util.hit.HitResult.
package net.minecraft;

public abstract class class_239 {
    public enum class_240 {
        ;
    }
    public class_239.class_240 method_17783() { return null; }
}
