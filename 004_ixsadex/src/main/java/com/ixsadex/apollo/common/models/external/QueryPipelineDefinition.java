package com.ixsadex.apollo.common.models.external;

import java.util.LinkedHashMap;

/**
 * A query pipeline of another service of the platform, as the JSON object that service keeps.
 */
public class QueryPipelineDefinition extends LinkedHashMap<String, Object> {
}
