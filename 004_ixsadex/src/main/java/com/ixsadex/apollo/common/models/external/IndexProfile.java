package com.ixsadex.apollo.common.models.external;

import java.util.LinkedHashMap;

/**
 * An index profile of another service of the platform, as the JSON object that service keeps.
 */
public class IndexProfile extends LinkedHashMap<String, Object> {
}
