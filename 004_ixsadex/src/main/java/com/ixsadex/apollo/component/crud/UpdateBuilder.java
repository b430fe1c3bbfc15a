/*
 * Builds one UpdateFunction from a chain: the pre-updates, then the given write, then the
 * post-updates, each step getting the item and version the one before returned. build copies the
 * lists, so later adds don't change a built function.
 */
package com.ixsadex.apollo.component.crud;

import com.ixsadex.apollo.store.ItemReadStore.ItemAndVersion;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts strategies around a write: the pre-updates in order before it, the post-updates in order
 * after it. The add methods change this builder and return it.
 */
public class UpdateBuilder<E> {
  private final UpdateFunction<E> updateFunction;
  private final List<UpdateFunction<E>> preUpdates = new ArrayList<>();
  private final List<UpdateFunction<E>> postUpdates = new ArrayList<>();

  private UpdateBuilder(UpdateFunction<E> updateFunction) {
    this.updateFunction = updateFunction;
  }

  public static <E> UpdateBuilder<E> newBuilder(UpdateFunction<E> updateFunction) {
    return new UpdateBuilder<>(updateFunction);
  }

  @SuppressWarnings("unchecked")
  private static <E> UpdateFunction<E> cast(UpdateFunction<?> function) {
    return (UpdateFunction<E>) function;
  }

  public UpdateBuilder<E> addFirst(UpdateFunction.PreUpdate<? super E> preUpdate) {
    // Inserting at index 0 makes the latest addFirst run first: addLast(A), addFirst(B),
    // addFirst(C) runs C, B, A, then the write.
    preUpdates.add(0, cast(preUpdate));
    return this;
  }

  public UpdateBuilder<E> addLast(UpdateFunction.PreUpdate<? super E> preUpdate) {
    preUpdates.add(cast(preUpdate));
    return this;
  }

  public UpdateBuilder<E> addLast(UpdateFunction.PostUpdate<? super E> postUpdate) {
    postUpdates.add(cast(postUpdate));
    return this;
  }

  public UpdateFunction<E> build() {
    List<UpdateFunction<E>> chain = new ArrayList<>(preUpdates);
    chain.add(updateFunction);
    chain.addAll(postUpdates);
    return entityAndVersion -> {
      ItemAndVersion<E> current = entityAndVersion;
      for (UpdateFunction<E> function : chain) {
        // An exception stops the chain; if it comes from a pre-update the write never happens, and
        // if from a post-update the write has already been made.
        current = function.apply(current);
      }
      return current;
    };
  }
}
