package com.ixsadex.apollo.common.models.external;

import java.util.LinkedHashMap;

/**
 * An index pipeline of another service of the platform, as the JSON object that service keeps.
 */
public class IndexPipelineDefinition extends LinkedHashMap<String, Object> {
}
