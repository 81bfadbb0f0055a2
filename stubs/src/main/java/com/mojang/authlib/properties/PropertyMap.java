// Stand-in for authlib: a profile's properties, several per name.
package com.mojang.authlib.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PropertyMap {
    private final Map<String, List<Property>> map = new LinkedHashMap<>();

    public boolean put(String key, Property value) { return map.computeIfAbsent(key, k -> new ArrayList<>()).add(value); }
    public void putAll(PropertyMap other) { other.map.forEach((k, v) -> v.forEach(p -> put(k, p))); }
    /**
     * An absent name gives an immutable empty list here, while authlib's Guava multimap gives a
     * writable view.
     */
    public Collection<Property> get(String key) { return map.getOrDefault(key, List.of()); }
    public boolean containsKey(String key) { return map.containsKey(key); }
}
