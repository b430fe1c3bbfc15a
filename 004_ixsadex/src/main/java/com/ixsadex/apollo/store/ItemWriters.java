/*
 * Builds item writers that turn an item into JSON bytes with the given mapper.
 */
package com.ixsadex.apollo.store;

import com.fasterxml.jackson.databind.ObjectMapper;

public final class ItemWriters {
  private ItemWriters() {}

  public static <T> ItemWriter<T> newJacksonWriter(ObjectMapper mapper, Class<T> cls) {
    return mapper::writeValueAsBytes;
  }
}
