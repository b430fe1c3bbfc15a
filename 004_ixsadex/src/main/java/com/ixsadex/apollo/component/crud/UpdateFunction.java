package com.ixsadex.apollo.component.crud;

import com.ixsadex.apollo.common.error.ComponentError;
import com.ixsadex.apollo.store.ItemReadStore;

/**
 * Writes an entity at a version and gives it back with its new version.
 */
@FunctionalInterface
public interface UpdateFunction<E> {
  ItemReadStore.ItemAndVersion<E> apply(ItemReadStore.ItemAndVersion<E> entityAndVersion) throws ComponentError;

  /**
   * Runs before the write, on what is to be written.
   */
  @FunctionalInterface
  interface PreUpdate<E> extends UpdateFunction<E> {
  }

  /**
   * Runs after the write, on what was written.
   */
  @FunctionalInterface
  interface PostUpdate<E> extends UpdateFunction<E> {
  }
}
