package com.ixsadex.apollo.common.models.external;

import java.util.LinkedHashMap;

/**
 * A parser of another service of the platform, as the JSON object that service keeps.
 */
public class ParserConfig extends LinkedHashMap<String, Object> {
}
