package com.ixsadex.apollo.common.pipeline;

/**
 * The atomic-update operation that a "modifier_<name>" hint asks Solr to apply to a field.
 */
public enum UpdateModifier {
  ADD, SET, REMOVE, REMOVEREGEX, INC;

  public String getName() {
    return name().toLowerCase();
  }

  /**
   * Throws IllegalArgumentException for an unknown modifier.
   */
  public static UpdateModifier fromHint(String hint) {
    return valueOf(hint.substring("modifier_".length()).toUpperCase());
  }
}
