/*
 * Generic contract for adding and removing items of one type.
 */
package com.ixsadex.connectors.client.api;

public interface ConnectorRegistry<T> {
  void unregister(T item);
  void register(T item);
}
