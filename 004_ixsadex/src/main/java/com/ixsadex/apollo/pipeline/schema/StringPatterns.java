package com.ixsadex.apollo.pipeline.schema;

import java.util.regex.Pattern;

/**
 * Patterns that names and ids must match.
 */
public final class StringPatterns {
  /**
   * An object id: letters, digits, "_", "-" and "." after a letter, digit or "_".
   */
  public static final Pattern VALID_OBJECT_ID_PATTERN = Pattern.compile("[A-Za-z0-9_][A-Za-z0-9_.\\-]*");

  private StringPatterns() {
  }
}
