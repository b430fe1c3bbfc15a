package com.ixsadex.apollo.common.models.external;

import java.util.LinkedHashMap;

/**
 * A custom rule type of another service of the platform, as the JSON object that service keeps.
 */
public class CustomRuleTypeConfig extends LinkedHashMap<String, Object> {
}
