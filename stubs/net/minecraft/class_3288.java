// Stand-in for net.minecraft.resource.ResourcePackProfile.
package net.minecraft;

public class class_3288 {
    public interface class_7680 {
    }
    public enum class_3289 {
        field_14280;
    }
    /**
     * Ignores all but the first argument, unlike Minecraft.
     */
    public static class_3288 method_45275(class_9224 p0, class_3288.class_7680 p1, class_3264 p2, class_9225 p3) {
        class_3288 profile = new class_3288();
        profile.field_49037 = p0;
        return profile;
    }
    private class_9224 field_49037;
    public String method_14463() { return field_49037.comp_2329(); }
}
