/*
 * Builds a ListFunction that lists through the given one, then narrows the stream with each added
 * filter in the order added. The built function copies the filters, so later adds don't change it,
 * and each call lists afresh.
 */
package com.ixsadex.apollo.component.crud;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * Puts filters on a listing, in order. The add method changes this builder and returns it.
 */
public class ListBuilder<E> {
  private final ListFunction<E> listFunction;
  private final List<Predicate<? super E>> filters = new ArrayList<>();

  private ListBuilder(ListFunction<E> listFunction) {
    this.listFunction = listFunction;
  }

  public static <E> ListBuilder<E> newBuilder(ListFunction<E> listFunction) {
    return new ListBuilder<>(listFunction);
  }

  public ListBuilder<E> addLast(Predicate<? super E> filter) {
    filters.add(filter);
    return this;
  }

  public ListFunction<E> build() {
    List<Predicate<? super E>> chain = new ArrayList<>(filters);
    return () -> {
      Stream<E> stream = listFunction.apply();
      for (Predicate<? super E> filter : chain) {
        // Filters are chained lazily; an element is dropped at the first filter it fails, and
        // later filters never see it.
        stream = stream.filter(filter);
      }
      return stream;
    };
  }
}
