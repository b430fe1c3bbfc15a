/*
 * Reads one boolean from a constraint's query params by a dotted key, and falls back to a default
 * when the key is absent.
 */
package com.ixsadex.apollo.orchestrator.constraints;

/**
 * Reads a constraint's query params that are namespaced as "<namespace>.<name>".
 */
public final class ConstraintQueryParamHelper {
  private ConstraintQueryParamHelper() {
  }

  public static boolean getQueryParamBooleanValue(Constraint constraint, String namespace, String name, boolean defaultValue) {
    String key = namespace + "." + name;
    // The first param with the key wins; if it is present but is not "true" in any case, it gives
    // false rather than the default.
    return constraint.getQueryParams().stream()
        .filter(param -> key.equals(param.getParam()))
        .findFirst()
        .map(param -> Boolean.parseBoolean(param.getValue()))
        .orElse(defaultValue);
  }
}
