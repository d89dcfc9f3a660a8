// Stand-in for net.minecraft.client.util.ModelIdentifier.
package net.minecraft;

public class class_1091 {
    /**
     * Always null here, unlike the real factory.
     */
    public static class_1091 method_61078(class_2960 p0) { return null; }
    public class_1091(class_2960 p0, String p1) { }
}
