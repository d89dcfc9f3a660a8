// Stand-in for net.minecraft.resource.ResourcePack.
package net.minecraft;

import java.io.InputStream;

public interface class_3262 extends AutoCloseable {
    class_9224 method_56926();

    class_7367<InputStream> method_14405(class_3264 type, class_2960 id);

    @Override
    default void close() {
    }
}
