package com.ixsadex.apollo.component;

import com.codahale.metrics.MetricRegistry;
import com.ixsadex.apollo.store.ItemReader;
import com.ixsadex.apollo.store.ItemWriter;

/**
 * The store of {@link com.ixsadex.apollo.store.ItemStore} under the name the components use.
 */
public class ItemStore<T> extends com.ixsadex.apollo.store.ItemStore<T> {
  public ItemStore(CuratorComponent curatorComponent, MetricRegistry metricRegistry, String path,
                   ItemReader<T> reader, ItemWriter<T> writer) {
    super(curatorComponent, metricRegistry, path, reader, writer);
  }
}
