package com.ixsadex.apollo.store;

import java.util.List;
import java.util.NoSuchElementException;
import java.util.function.BiFunction;

/**
 * Items kept under ids, each with the version of its last write.
 */
public interface ItemReadStore<T> {

  /**
   * The item and its version, or absent when the id is not kept.
   */
  ItemAndVersion<T> getItem(String id);

  List<T> getItems();

  /**
   * An item with its version, or nothing.
   */
  final class ItemAndVersion<T> {
    private static final ItemAndVersion<?> ABSENT = new ItemAndVersion<>(null, -1);

    private final T item;
    private final int version;

    private ItemAndVersion(T item, int version) {
      this.item = item;
      this.version = version;
    }

    public static <T> ItemAndVersion<T> of(T item, int version) {
      return item == null ? absent() : new ItemAndVersion<>(item, version);
    }

    @SuppressWarnings("unchecked")
    public static <T> ItemAndVersion<T> absent() {
      return (ItemAndVersion<T>) ABSENT;
    }

    public boolean isPresent() {
      return item != null;
    }

    public T get() {
      if (item == null) {
        throw new NoSuchElementException("No item");
      }
      return item;
    }

    public int version() {
      return version;
    }

    /**
     * A new item from this one and its version, kept at the same version; absent stays absent.
     */
    public <R> ItemAndVersion<R> map(BiFunction<T, Integer, R> function) {
      return isPresent() ? of(function.apply(item, version), version) : absent();
    }

    public <X extends Throwable> T orThrow(X exception) throws X {
      if (item == null) {
        throw exception;
      }
      return item;
    }

    @Override
    public String toString() {
      return isPresent() ? "ItemAndVersion{" + item + ", version=" + version + "}" : "ItemAndVersion{absent}";
    }
  }
}
