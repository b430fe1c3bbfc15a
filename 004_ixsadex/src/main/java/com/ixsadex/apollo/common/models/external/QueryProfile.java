package com.ixsadex.apollo.common.models.external;

import java.util.LinkedHashMap;

/**
 * A query profile of another service of the platform, as the JSON object that service keeps.
 */
public class QueryProfile extends LinkedHashMap<String, Object> {
}
