// Stand-in for net.minecraft.resource.ResourceManager.
package net.minecraft;

public interface class_3300 extends class_5912 {
    /**
     * Finds nothing by default here, unlike the game's managers, which search their packs.
     */
    default java.util.Map<class_2960, class_3298> method_14488(String p0, java.util.function.Predicate<class_2960> p1) { return java.util.Map.of(); }
    default java.util.Optional<class_3298> method_14486(class_2960 p0) { return java.util.Optional.empty(); }
}
