package com.ixsadex.apollo.store;

/**
 * A store that also writes. Versions are the kept item's versions: a write at another version
 * fails with {@link ItemStoreException.ItemVersionException}; -1 matches any version.
 */
public interface ItemReadWriteStore<T> extends ItemReadStore<T> {

  /**
   * Keeps a new item; fails with {@link ItemStoreException.ItemAlreadyExistsException} when the id
   * is kept. Returns the new version.
   */
  int createItem(String id, T item);

  /**
   * Replaces a kept item at the given version. Returns the new version.
   */
  int replaceItem(String id, T item, int version);

  /**
   * Creates or replaces, whatever the kept version.
   */
  int putItem(String id, T item);

  /**
   * Replaces the item at the given version, or creates it when the id is not kept.
   */
  int putItem(String id, T item, int version);

  /**
   * As {@link #putItem(String, Object, int)}; when create is false an id that is not kept fails.
   */
  int putItem(String id, T item, int version, boolean create);

  /**
   * Deletes the item at the given version; false when the id is not kept.
   */
  boolean deleteItem(String id, int version);

  boolean deleteItem(String id);

  /**
   * The path under which the item of this id is kept.
   */
  String getPath(String id);
}
