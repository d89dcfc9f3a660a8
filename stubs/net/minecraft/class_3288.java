// Stand-in for net.minecraft.resource.ResourcePackProfile.
package net.minecraft;

public class class_3288 {
    public interface class_7680 {
    }
    public enum class_3289 {
        ;
    }
}
