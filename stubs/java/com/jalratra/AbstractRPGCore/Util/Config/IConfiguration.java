/* Stand-in for the server's core plug-in: a YAML section; dotted paths reach into nested sections. */
package com.jalratra.AbstractRPGCore.Util.Config;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public interface IConfiguration {

    /** The live values of this section. */
    Map<String, Object> values();

    /** Sets the value at the path, making the sections on the way; null removes it. */
    @SuppressWarnings("unchecked")
    default void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> section = values();
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = section.get(keys[i]);
            if (!(child instanceof Map)) {
                if (value == null) return;
                child = new LinkedHashMap<String, Object>();
                section.put(keys[i], child);
            }
            section = (Map<String, Object>) child;
        }
        if (value == null) {
            section.remove(keys[keys.length - 1]);
        } else {
            section.put(keys[keys.length - 1], value);
        }
    }

    private Object get(String path) {
        Object value = values();
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map<?, ?> section)) return null;
            value = section.get(key);
        }
        return value;
    }

    default boolean isSet(String path) {
        return get(path) != null;
    }

    default String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    default int getInt(String path) {
        return get(path) instanceof Number number ? number.intValue() : 0;
    }

    /** The keys of the section at the path, none where there is no section. */
    @SuppressWarnings("unchecked")
    default Set<String> getKeys(String path) {
        return get(path) instanceof Map<?, ?> section ? new LinkedHashSet<>((Set<String>) section.keySet()) : Set.of();
    }

    @SuppressWarnings("unchecked")
    default IConfiguration getConfiguration(String path) {
        Map<String, Object> section = (Map<String, Object>) get(path);
        return section == null ? null : () -> section;
    }
}
