/*
 * Persists SearchCluster records as JSON in ZooKeeper under /core/searchClusters through the
 * shared item store. The injected Jackson mapper handles both directions, and
 * SearchClusterComponent reads these records by cluster id.
 */
package com.ixsadex.apollo.component;

import com.codahale.metrics.MetricRegistry;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.inject.Singleton;
import com.ixsadex.apollo.common.models.SearchCluster;
import com.ixsadex.apollo.store.ItemReaders;
import com.ixsadex.apollo.store.ItemWriters;

import javax.inject.Inject;

/**
 * The SearchClusters, kept in ZooKeeper under /core/searchClusters.
 */
@Singleton
public class SearchClusterStore extends ItemStore<SearchCluster> {
  @Inject
  public SearchClusterStore(CuratorComponent curator, MetricRegistry metricRegistry, ObjectMapper mapper) {
    // The path is fixed, so every instance reads and writes the same ZooKeeper nodes.
    super(curator, metricRegistry, "/core/searchClusters", ItemReaders.newJacksonReader(mapper, SearchCluster.class),
        ItemWriters.newJacksonWriter(mapper, SearchCluster.class));
  }
}
