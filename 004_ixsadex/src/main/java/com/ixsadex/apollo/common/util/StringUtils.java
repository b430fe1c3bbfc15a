/*
 * Tells whether a string is null or has no characters.
 */
package com.ixsadex.apollo.common.util;

public final class StringUtils {
  private StringUtils() {}

  public static boolean isEmpty(String value) {
    return value == null || value.isEmpty();
  }
}
