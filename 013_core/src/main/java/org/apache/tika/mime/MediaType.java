package org.apache.tika.mime;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A media type, "type/subtype" with optional parameters; names are kept in lower case.
 */
public final class MediaType {

    private static final String TOKEN = "[A-Za-z0-9!#$&^_.+-]+";

    private static final Pattern BASE = Pattern.compile("(" + TOKEN + ")/(" + TOKEN + ")");

    private static final Pattern PARAMETER =
            Pattern.compile("(" + TOKEN + ")=(" + TOKEN + "|\"[^\"]*\")");

    public static final MediaType OCTET_STREAM = application("octet-stream");

    private final String type;

    private final String subtype;

    private final Map<String, String> parameters;

    private MediaType(String type, String subtype, Map<String, String> parameters) {
        this.type = type.toLowerCase(Locale.ROOT);
        this.subtype = subtype.toLowerCase(Locale.ROOT);
        this.parameters = parameters;
    }

    public static MediaType application(String subtype) {
        return new MediaType("application", subtype, Collections.emptyMap());
    }

    /**
     * Reads "type/subtype; name=value ...", or gives null for null or text of another form.
     */
    public static MediaType parse(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.split(";", -1);
        Matcher base = BASE.matcher(parts[0].trim());
        if (!base.matches()) {
            return null;
        }
        Map<String, String> parameters = new TreeMap<>();
        for (int i = 1; i < parts.length; i++) {
            Matcher parameter = PARAMETER.matcher(parts[i].trim());
            if (!parameter.matches()) {
                return null;
            }
            String value = parameter.group(2);
            if (value.startsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            parameters.put(parameter.group(1).toLowerCase(Locale.ROOT), value);
        }
        return new MediaType(base.group(1), base.group(2), Collections.unmodifiableMap(parameters));
    }

    /**
     * This type without its parameters.
     */
    public MediaType getBaseType() {
        return parameters.isEmpty() ? this : new MediaType(type, subtype, Collections.emptyMap());
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(type).append('/').append(subtype);
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            text.append("; ").append(parameter.getKey()).append('=').append(parameter.getValue());
        }
        return text.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MediaType)) {
            return false;
        }
        MediaType other = (MediaType) o;
        return type.equals(other.type) && subtype.equals(other.subtype)
                && parameters.equals(other.parameters);
    }

    @Override
    public int hashCode() {
        return (type.hashCode() * 31 + subtype.hashCode()) * 31 + parameters.hashCode();
    }
}
