/*
 * Supplies a stream of entities, or fails with a ComponentError.
 */
package com.ixsadex.apollo.component.crud;

import com.ixsadex.apollo.common.error.ComponentError;

import java.util.stream.Stream;

/**
 * Lists entities.
 */
@FunctionalInterface
public interface ListFunction<E> {
  Stream<E> apply() throws ComponentError;
}
