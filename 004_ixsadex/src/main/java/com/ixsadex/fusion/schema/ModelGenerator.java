package com.ixsadex.fusion.schema;

import java.util.UUID;

/**
 * Generates ids for model objects and messages.
 */
public final class ModelGenerator {

  private ModelGenerator() {
  }

  public static String randomId() {
    return UUID.randomUUID().toString();
  }
}
