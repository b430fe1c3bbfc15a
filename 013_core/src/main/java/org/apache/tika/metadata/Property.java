package org.apache.tika.metadata;

/**
 * The name of a document property, used as a key in {@link Metadata}.
 */
public final class Property {

    private final String name;

    public Property(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
