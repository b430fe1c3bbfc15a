package com.ixsadex.apollo.rest;

/**
 * The item version an If-Match header asks for: "3", "\"3\"" and "W/\"3\"" are version 3, "*"
 * and "-1" any version.
 */
public final class IfMatchHeader {
  public static final IfMatchHeader DEFAULT = new IfMatchHeader("\"-1\"", -1);
  public static final IfMatchHeader BLOB_DEFAULT = new IfMatchHeader("*", -1);

  private final String text;
  private final int version;

  private IfMatchHeader(String text, int version) {
    this.text = text;
    this.version = version;
  }

  /**
   * Reads the header's text; JAX-RS calls it for an If-Match header parameter, and answers 400
   * when it throws.
   */
  public static IfMatchHeader valueOf(String text) {
    String tag = text.trim();
    if (tag.equals("*")) {
      return new IfMatchHeader(tag, -1);
    }
    if (tag.startsWith("W/")) {
      tag = tag.substring(2);
    }
    if (tag.length() >= 2 && tag.startsWith("\"") && tag.endsWith("\"")) {
      tag = tag.substring(1, tag.length() - 1);
    }
    try {
      return new IfMatchHeader(text, Integer.parseInt(tag));
    } catch (NumberFormatException e) {
      throw new IllegalArgumentException("Not a version in If-Match: " + text, e);
    }
  }

  public int toInt() {
    return version;
  }

  /**
   * The header's text, as a client sends it.
   */
  @Override
  public String toString() {
    return text;
  }
}
