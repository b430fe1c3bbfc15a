/*
 * Builds a ReadFunction that reads through the given one, then passes the result through each
 * post-read, each getting what the one before returned. The built function copies the list at
 * build, so later adds don't reach it.
 */
package com.ixsadex.apollo.component.crud;

import com.ixsadex.apollo.store.ItemReadStore.ItemAndVersion;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts strategies after a read, in order. The add method changes this builder and returns it.
 */
public class ReadBuilder<E> {
  private final ReadFunction<E> readFunction;
  private final List<ReadFunction.PostRead<E>> postReads = new ArrayList<>();

  private ReadBuilder(ReadFunction<E> readFunction) {
    this.readFunction = readFunction;
  }

  public static <E> ReadBuilder<E> newBuilder(ReadFunction<E> readFunction) {
    return new ReadBuilder<>(readFunction);
  }

  @SuppressWarnings("unchecked")
  public ReadBuilder<E> addLast(ReadFunction.PostRead<? super E> postRead) {
    postReads.add((ReadFunction.PostRead<E>) postRead);
    return this;
  }

  public ReadFunction<E> build() {
    List<ReadFunction.PostRead<E>> chain = new ArrayList<>(postReads);
    // Post-reads run on whatever the read gave back, also when nothing was found, and an exception
    // from any of them ends the read.
    return resource -> {
      ItemAndVersion<E> current = readFunction.apply(resource);
      for (ReadFunction.PostRead<E> postRead : chain) {
        current = postRead.apply(current);
      }
      return current;
    };
  }
}
