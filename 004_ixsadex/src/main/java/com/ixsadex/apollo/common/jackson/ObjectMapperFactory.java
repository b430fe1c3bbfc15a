package com.ixsadex.apollo.common.jackson;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public final class ObjectMapperFactory {
  private ObjectMapperFactory() {}

  /**
   * The service's mapper: properties it doesn't know are skipped.
   */
  public static ObjectMapper create() {
    return new ObjectMapper().disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
  }
}
