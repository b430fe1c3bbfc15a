package com.ixsadex.apollo.store;

import java.io.IOException;

/**
 * Turns an item into the bytes a store keeps.
 */
public interface ItemWriter<T> {
  byte[] write(T item) throws IOException;
}
