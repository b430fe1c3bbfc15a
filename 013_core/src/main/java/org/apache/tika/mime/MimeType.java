package org.apache.tika.mime;

import java.util.List;

/**
 * A registered media type with its file extensions, the preferred one first.
 */
public final class MimeType {

    private final List<String> extensions;

    MimeType(List<String> extensions) {
        this.extensions = extensions;
    }

    /**
     * The extensions with their leading dot, such as ".pdf".
     */
    public List<String> getExtensions() {
        return extensions;
    }

    /**
     * The preferred extension with its leading dot, or "" when the type has none.
     */
    public String getExtension() {
        return extensions.isEmpty() ? "" : extensions.get(0);
    }
}
