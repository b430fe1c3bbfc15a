package com.ixsadex.apollo.common.util;

import java.util.Locale;
import java.util.UUID;

public final class UUIDUtils {
  private UUIDUtils() {}

  /**
   * A random id of letters and digits, e.g. "3k9x0f1q2z7ab".
   */
  public static String shortAlphanumeric() {
    UUID uuid = UUID.randomUUID();
    return Long.toString(uuid.getMostSignificantBits() & Long.MAX_VALUE, 36).toLowerCase(Locale.ROOT);
  }
}
