// Stand-in for net.minecraft.resource.LifecycledResourceManagerImpl: the client resources of a pack list, later packs on top.
package net.minecraft;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;

public class class_6861 implements class_3300 {
    private final class_3264 type;
    private final List<class_3262> packs;

    public class_6861(class_3264 type, List<class_3262> packs) {
        this.type = type;
        this.packs = List.copyOf(packs);
    }

    @Override
    public Optional<class_3298> method_14486(class_2960 id) {
        for (int i = packs.size() - 1; i >= 0; i--) {
            class_7367<InputStream> supplier = packs.get(i).method_14405(type, id);
            if (supplier != null) {
                return Optional.of(new class_3298(packs.get(i), supplier));
            }
        }
        return Optional.empty();
    }

    @Override
    public Map<class_2960, class_3298> method_14488(String startingPath, Predicate<class_2960> allowedPathPredicate) {
        Map<class_2960, class_3298> found = new TreeMap<>();
        for (class_3262 pack : packs) {
            for (String namespace : pack.method_14406(type)) {
                pack.method_14408(type, namespace, startingPath, (id, supplier) -> {
                    if (allowedPathPredicate.test(id)) {
                        // Keeps every id the predicate accepts, .mcmeta files included, and
                        // applies no pack metadata filters, unlike the game's manager, which
                        // leaves out both.
                        found.put(id, new class_3298(pack, supplier));
                    }
                });
            }
        }
        return found;
    }
}
