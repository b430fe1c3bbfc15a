package com.ixsadex.apollo.component.crud;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts strategies after a delete, in order; they run only when something was deleted, and the
 * delete succeeds when they all do. The add method changes this builder and returns it.
 */
public class DeleteBuilder {
  private final DeleteFunction deleteFunction;
  private final List<DeleteFunction.PostDelete> postDeletes = new ArrayList<>();

  private DeleteBuilder(DeleteFunction deleteFunction) {
    this.deleteFunction = deleteFunction;
  }

  public static DeleteBuilder newBuilder(DeleteFunction deleteFunction) {
    return new DeleteBuilder(deleteFunction);
  }

  public DeleteBuilder addLast(DeleteFunction.PostDelete postDelete) {
    postDeletes.add(postDelete);
    return this;
  }

  public DeleteFunction build() {
    List<DeleteFunction.PostDelete> chain = new ArrayList<>(postDeletes);
    return (resource, version) -> {
      boolean deleted = deleteFunction.apply(resource, version);
      for (DeleteFunction.PostDelete postDelete : chain) {
        deleted = deleted && postDelete.apply(resource, version);
      }
      return deleted;
    };
  }
}
