package org.apache.tika.metadata;

import java.util.HashMap;
import java.util.Map;

/**
 * A string-keyed store of document properties; setting a name again replaces its value.
 */
public class Metadata {

    private final Map<String, String> values = new HashMap<>();

    public String get(String name) {
        return values.get(name);
    }

    public void set(String name, String value) {
        values.put(name, value);
    }

    public void set(Property property, String value) {
        set(property.getName(), value);
    }
}
