// Stand-in for net.minecraft.resource.ResourcePack.
package net.minecraft;

import java.io.InputStream;

public interface class_3262 extends AutoCloseable {
    class_9224 method_56926();

    class_7367<InputStream> method_14405(class_3264 type, class_2960 id);

    @Override
    default void close() {
    }
    /**
     * These defaults do nothing or give an empty set; the real methods are abstract.
     */
    default void method_14408(class_3264 p0, String p1, String p2, class_3262.class_7664 p3) { }
    interface class_7664 extends java.util.function.BiConsumer<class_2960, class_7367<InputStream>> {
    }
    default java.util.Set<String> method_14406(class_3264 type) { return java.util.Set.of(); }
}
