// Stand-in for net.minecraft.util.hit.HitResult.
package net.minecraft;

public abstract class class_239 {
    public enum class_240 {
        field_1333,
        field_1332,
        field_1331;
    }
    /**
     * Type is always null here.
     */
    public class_239.class_240 method_17783() { return null; }
}
