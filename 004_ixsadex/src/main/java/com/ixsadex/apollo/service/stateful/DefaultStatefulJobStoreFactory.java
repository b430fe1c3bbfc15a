/*
 * Hands out one ephemeral, ZooKeeper-backed string store per job type and caches it, so repeated
 * calls share one store. All cached stores are closed when the container destroys this singleton.
 */
package com.ixsadex.apollo.service.stateful;

import com.codahale.metrics.MetricRegistry;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixsadex.apollo.store.EphemeralItemStore;
import com.ixsadex.apollo.store.ItemReaders;
import com.ixsadex.apollo.store.ItemStore;
import com.ixsadex.apollo.store.ItemWriters;

import java.io.Closeable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.annotation.PreDestroy;
import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.utils.ZKPaths;
import org.apache.zookeeper.common.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class DefaultStatefulJobStoreFactory implements StatefulJobStoreFactory {

  private static final Logger logger = LoggerFactory.getLogger(DefaultStatefulJobStoreFactory.class);

  protected final ObjectMapper mapper;

  protected final MetricRegistry metricRegistry;

  protected final CuratorFramework framework;

  private final ConcurrentMap<String, EphemeralItemStore> stores = new ConcurrentHashMap<>();

  @Inject
  public DefaultStatefulJobStoreFactory(ObjectMapper mapper, MetricRegistry metricRegistry, CuratorFramework framework) {
    this.mapper = mapper;
    this.metricRegistry = metricRegistry;
    this.framework = framework;
  }

  @Override
  public ItemStore<String> createJobStore(String jobType) {
    // This is the fast path for a job type that is already cached; a miss falls through to create
    // a store and race for the slot.
    if (stores.containsKey(jobType))
      return stores.get(jobType);

    // makePath joins the job type under a fixed root, so job type "export" maps to the path
    // "/stateful-jobs/export".
    String storePath = ZKPaths.makePath("stateful-jobs", jobType);
    EphemeralItemStore<String> store = new EphemeralItemStore<>(framework, metricRegistry, storePath, ItemReaders.newJacksonReader(mapper, String.class), ItemWriters.newJacksonWriter(mapper, String.class));
    // When two threads both miss, putIfAbsent keeps whichever store landed first; the losing
    // thread closes its own store and returns the winner.
    EphemeralItemStore<String> current = stores.putIfAbsent(jobType, store);
    if (current != null) {
      IOUtils.cleanup(logger, store);
      return current;
    }
    return store;
  }

  @PreDestroy
  public void close() {
    // cleanup closes each store and logs any IOException instead of throwing, so one failing store
    // does not stop the rest from closing.
    IOUtils.cleanup(logger, stores.values().toArray(new Closeable[0]));
  }

}
