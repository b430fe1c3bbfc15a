package com.ixsadex.apollo.store;

import java.io.IOException;

/**
 * Turns the bytes a store keeps back into an item.
 */
public interface ItemReader<T> {
  T read(byte[] data) throws IOException;
}
