/*
 * Builds item readers that parse a store's bytes as JSON into the given class.
 */
package com.ixsadex.apollo.store;

import com.fasterxml.jackson.databind.ObjectMapper;

public final class ItemReaders {
  private ItemReaders() {}

  public static <T> ItemReader<T> newJacksonReader(ObjectMapper mapper, Class<T> cls) {
    return data -> mapper.readValue(data, cls);
  }
}
