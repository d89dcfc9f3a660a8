// Stand-in for net.minecraft.registry.RegistryWrapper.
package net.minecraft;

public interface class_7225<T> {
    public interface class_7874 {
    }
    public interface class_7226<T> extends class_7225<T> {
        default java.util.Optional<class_6880.class_6883<T>> method_46746(class_5321<T> p0) { return java.util.Optional.empty(); }
    }
}
