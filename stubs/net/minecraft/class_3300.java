// Stand-in for net.minecraft.resource.ResourceManager.
package net.minecraft;

public interface class_3300 extends class_5912 {
    default java.util.Map method_14488(String p0, java.util.function.Predicate p1) { return null; }
    default java.util.Optional method_14486(class_2960 p0) { return null; }
}
