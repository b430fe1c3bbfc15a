package com.ixsadex.apollo.common.models.external;

import java.util.LinkedHashMap;

/**
 * A Spark job of another service of the platform, as the JSON object that service keeps.
 */
public class SparkJobConfig extends LinkedHashMap<String, Object> {
}
