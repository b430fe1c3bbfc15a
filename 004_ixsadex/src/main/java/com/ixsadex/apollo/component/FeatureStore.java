package com.ixsadex.apollo.component;

import com.codahale.metrics.MetricRegistry;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.inject.Singleton;
import com.ixsadex.apollo.common.models.FeatureSpec;
import com.ixsadex.apollo.store.ItemReaders;
import com.ixsadex.apollo.store.ItemWriters;

import javax.inject.Inject;

/**
 * The collection features that can be turned on, kept in ZooKeeper under /core/features.
 */
@Singleton
public class FeatureStore extends ItemStore<FeatureSpec> {
  @Inject
  public FeatureStore(CuratorComponent curator, MetricRegistry metricRegistry, ObjectMapper mapper) {
    super(curator, metricRegistry, "/core/features", ItemReaders.newJacksonReader(mapper, FeatureSpec.class),
        ItemWriters.newJacksonWriter(mapper, FeatureSpec.class));
  }

  /**
   * The stored feature of that name, or one with no set-up call.
   */
  public FeatureSpec getDefaultFeature(String name) {
    ItemAndVersion<FeatureSpec> item = getItem(name);
    return item.isPresent() ? item.get() : newFeatureSpec(name);
  }

  private static FeatureSpec newFeatureSpec(String name) {
    FeatureSpec spec = new FeatureSpec();
    spec.name = name;
    return spec;
  }
}
