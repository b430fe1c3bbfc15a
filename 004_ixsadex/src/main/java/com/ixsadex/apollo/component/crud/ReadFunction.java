package com.ixsadex.apollo.component.crud;

import com.ixsadex.apollo.common.error.ComponentError;
import com.ixsadex.apollo.names.FusionResource;
import com.ixsadex.apollo.store.ItemReadStore;

/**
 * Reads the entity of a resource, absent when there is none.
 */
@FunctionalInterface
public interface ReadFunction<E> {
  ItemReadStore.ItemAndVersion<E> apply(FusionResource resourceToRead) throws ComponentError;

  /**
   * Runs on what was read.
   */
  @FunctionalInterface
  interface PostRead<E> {
    ItemReadStore.ItemAndVersion<E> apply(ItemReadStore.ItemAndVersion<E> entityAndVersion) throws ComponentError;
  }
}
