package org.apache.tika.parser;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-call settings and helpers for a parse, one object per class.
 */
public class ParseContext {

    private final Map<Class<?>, Object> context = new HashMap<>();

    /**
     * Stores the value under its class; a null value removes the entry.
     */
    public <T> void set(Class<T> key, T value) {
        if (value == null) {
            context.remove(key);
        } else {
            context.put(key, value);
        }
    }

    public <T> T get(Class<T> key) {
        return key.cast(context.get(key));
    }
}
