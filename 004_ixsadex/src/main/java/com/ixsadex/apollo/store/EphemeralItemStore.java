package com.ixsadex.apollo.store;

import com.codahale.metrics.MetricRegistry;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.curator.framework.CuratorFramework;
import org.apache.zookeeper.CreateMode;

/**
 * A store whose items live as long as this process's ZooKeeper session, or until it is closed.
 */
public class EphemeralItemStore<T> extends ItemStore<T> {
  private final Set<String> created = ConcurrentHashMap.newKeySet();

  public EphemeralItemStore(CuratorFramework framework, MetricRegistry metricRegistry, String path,
                            ItemReader<T> reader, ItemWriter<T> writer) {
    super(framework, metricRegistry, path, reader, writer);
  }

  @Override
  protected CreateMode createMode() {
    return CreateMode.EPHEMERAL;
  }

  @Override
  public int createItem(String id, T item) {
    int version = super.createItem(id, item);
    created.add(id);
    return version;
  }

  /**
   * Removes the items this store created.
   */
  @Override
  public void close() throws IOException {
    for (String id : created) {
      deleteItem(id);
    }
    created.clear();
  }
}
