// Stand-in for Mojang authlib's PropertyMap: profile properties by name.
package com.mojang.authlib.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PropertyMap {
    /**
     * Nothing in this stub adds entries, so every lookup misses, unlike authlib.
     */
    private final Map<String, List<Property>> byName = new HashMap<>();

    public boolean containsKey(Object name) {
        return byName.containsKey(name);
    }

    public Collection<Property> get(String name) {
        return byName.getOrDefault(name, new ArrayList<>());
    }
}
