// Stand-in for Fabric API's ResourceManagerHelper: the reload listeners of each resource type.
package net.fabricmc.fabric.api.resource;

import net.minecraft.class_3264;
import net.minecraft.class_3300;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class ResourceManagerHelper {
    private static final Map<class_3264, ResourceManagerHelper> HELPERS = new EnumMap<>(class_3264.class);

    private final List<SimpleSynchronousResourceReloadListener> listeners = new ArrayList<>();

    public static ResourceManagerHelper get(class_3264 type) {
        return HELPERS.computeIfAbsent(type, t -> new ResourceManagerHelper());
    }

    public void registerReloadListener(SimpleSynchronousResourceReloadListener listener) {
        listeners.add(listener);
    }

    /**
     * Extra to Fabric API, whose listeners run on the game's resource reload; here they run only
     * through this call.
     */
    public void reload(class_3300 manager) {
        for (SimpleSynchronousResourceReloadListener listener : List.copyOf(listeners)) {
            listener.method_14491(manager);
        }
    }
}
