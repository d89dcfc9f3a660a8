// Stand-in for net.minecraft.registry.Registry.
package net.minecraft;

/**
 * Only id lookups both ways; Minecraft's Registry has many more methods.
 */
public interface class_2378<T> extends Iterable<T> {
    class_2960 method_10221(T value);

    T method_10223(class_2960 id);
}
