package com.ixsadex.apollo.common.models.external;

import java.util.LinkedHashMap;

/**
 * An experiment of another service of the platform, as the JSON object that service keeps.
 */
public class Experiment extends LinkedHashMap<String, Object> {
}
