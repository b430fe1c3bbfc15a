package com.ixsadex.apollo.store;

import com.codahale.metrics.MetricRegistry;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.ixsadex.apollo.component.CuratorComponent;

/**
 * Provides the store of items of a class, kept as JSON under a ZooKeeper path; bound with
 * toProvider, the injector hands it what it needs.
 */
public class ItemReadWriteStoreProvider<T> implements Provider<ItemReadWriteStore<T>> {
  private final Class<T> clazz;
  private final String path;
  private CuratorComponent curatorComponent;
  private MetricRegistry metricRegistry;
  private ObjectMapper mapper;
  private ItemReadWriteStore<T> store;

  public ItemReadWriteStoreProvider(Class<T> clazz, String path) {
    this.clazz = clazz;
    this.path = path;
  }

  @Inject
  void inject(CuratorComponent curatorComponent, MetricRegistry metricRegistry, ObjectMapper mapper) {
    this.curatorComponent = curatorComponent;
    this.metricRegistry = metricRegistry;
    this.mapper = mapper;
  }

  @Override
  public synchronized ItemReadWriteStore<T> get() {
    if (store == null) {
      store = new ItemStore<>(curatorComponent, metricRegistry, path,
          ItemReaders.newJacksonReader(mapper, clazz), ItemWriters.newJacksonWriter(mapper, clazz));
    }
    return store;
  }
}
