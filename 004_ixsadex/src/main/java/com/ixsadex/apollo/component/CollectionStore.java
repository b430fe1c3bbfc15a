/*
 * Persists Collection records as JSON in ZooKeeper under /core/collections through the shared item
 * store. The injected Jackson mapper both reads and writes each item, and hasItem reduces a full
 * item read to a yes or no.
 */
package com.ixsadex.apollo.component;

import com.codahale.metrics.MetricRegistry;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.inject.Singleton;
import com.ixsadex.apollo.common.models.Collection;
import com.ixsadex.apollo.store.ItemReaders;
import com.ixsadex.apollo.store.ItemWriters;

import javax.inject.Inject;

/**
 * The Collections, kept in ZooKeeper under /core/collections.
 */
@Singleton
public class CollectionStore extends ItemStore<Collection> {
  @Inject
  public CollectionStore(CuratorComponent curator, MetricRegistry metricRegistry, ObjectMapper mapper) {
    super(curator, metricRegistry, "/core/collections", ItemReaders.newJacksonReader(mapper, Collection.class),
        ItemWriters.newJacksonWriter(mapper, Collection.class));
  }

  /**
   * Answers from getItem. It is true only when that read finds a stored item for the id, and false
   * for an id with no node.
   */
  public boolean hasItem(String id) {
    return getItem(id).isPresent();
  }
}
