/*
 * Keeps an in-memory Curator cache of the nodes under one ZooKeeper path and answers item reads
 * from it. Each node's data is decoded with the given reader and paired with the node's ZooKeeper
 * version. The cache listener turns creates, changes and deletes of direct children into the
 * onItemAdded, onItemUpdated and onItemRemoved hooks for subclasses. start must run before the
 * cache holds any data, and close stops it. listItems goes past the cache to a second store on the
 * same path, whose writer throws on every write.
 */
package com.ixsadex.apollo.component;

import com.codahale.metrics.MetricRegistry;
import com.ixsadex.apollo.store.ItemReadStore;
import com.ixsadex.apollo.store.ItemReader;
import com.ixsadex.apollo.store.ItemStoreException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.curator.framework.recipes.cache.ChildData;
import org.apache.curator.framework.recipes.cache.CuratorCache;
import org.apache.curator.framework.recipes.cache.CuratorCacheListener;
import org.apache.curator.utils.ZKPaths;

/**
 * A read view of the items a store keeps under a path, held in memory and kept current from
 * ZooKeeper from its start; subclasses hear of items added, updated and removed.
 */
public class ItemCache<T> implements ItemReadStore<T> {
  private final String path;
  private final ItemReader<T> reader;
  private final com.ixsadex.apollo.store.ItemStore<T> store;
  private final CuratorCache cache;

  public ItemCache(CuratorComponent curator, MetricRegistry metricRegistry, String path, ItemReader<T> reader) {
    // makePath with a null child normalizes the path, for example "core/x/" becomes "/core/x".
    // This lets it compare equal to the parent path that ZKPaths.getPathAndNode returns for a
    // child node.
    this.path = ZKPaths.makePath(path, null);
    this.reader = reader;
    // This store is used only for listItems; any write through it fails with IOException("read
    // only").
    this.store = new com.ixsadex.apollo.store.ItemStore<>(curator, metricRegistry, path, reader, item -> {
      throw new IOException("read only");
    });
    this.cache = CuratorCache.build(curator.getFramework(), this.path);
    // The listener is added before start, so the create events from the cache's first load of
    // existing nodes also reach onItemAdded.
    cache.listenable().addListener(CuratorCacheListener.builder()
        .forCreates(node -> ifItem(node, (itemPath, item) -> onItemAdded(itemPath, item)))
        .forChanges((oldNode, node) -> ifItem(node, (itemPath, item) -> onItemUpdated(itemPath, item)))
        .forDeletes(node -> ifItem(node, (itemPath, item) -> onItemRemoved(itemPath, item)))
        .build());
  }

  /**
   * Starts following ZooKeeper once the cache (and a subclass's fields) are set up.
   */
  @PostConstruct
  public void start() {
    cache.start();
  }

  private interface ItemEvent<T> {
    void accept(String itemPath, ItemAndVersion<T> item);
  }

  private void ifItem(ChildData node, ItemEvent<T> event) {
    // Only nodes whose parent is exactly the cache path count as items. For path "/core/x",
    // "/core/x/a" passes, while "/core/x" itself and "/core/x/a/b" are skipped.
    if (path.equals(ZKPaths.getPathAndNode(node.getPath()).getPath())) {
      event.accept(node.getPath(), toItem(node));
    }
  }

  private ItemAndVersion<T> toItem(ChildData node) {
    try {
      // A decoding failure becomes an unchecked ItemStoreException naming the node. The listener,
      // getItem and getItems all decode through here, so one unreadable node fails any of them
      // that reaches it.
      return ItemAndVersion.of(reader.read(node.getData()), node.getStat().getVersion());
    } catch (IOException e) {
      throw new ItemStoreException("Could not read " + node.getPath(), e);
    }
  }

  @Override
  public ItemAndVersion<T> getItem(String id) {
    // Reads only the in-memory cache, so an id that is not cached yet, including every id before
    // start, gives absent.
    Optional<ChildData> node = cache.get(ZKPaths.makePath(path, id));
    return node.isPresent() ? toItem(node.get()) : ItemAndVersion.absent();
  }

  public boolean hasItem(String id) {
    return cache.get(ZKPaths.makePath(path, id)).isPresent();
  }

  /**
   * The cached items.
   */
  @Override
  public List<T> getItems() {
    List<T> items = new ArrayList<>();
    // The filter applies the same direct-child rule as ifItem, so the root node and deeper nodes
    // are left out of the list.
    cache.stream()
        .filter(node -> path.equals(ZKPaths.getPathAndNode(node.getPath()).getPath()))
        .forEach(node -> items.add(toItem(node).get()));
    return items;
  }

  /**
   * The items as ZooKeeper holds them now, past the cache.
   */
  public List<T> listItems() {
    return store.getItems();
  }

  protected void onItemAdded(String itemPath, ItemAndVersion<T> item) {
  }

  protected void onItemUpdated(String itemPath, ItemAndVersion<T> item) {
  }

  protected void onItemRemoved(String itemPath, ItemAndVersion<T> item) {
  }

  @PreDestroy
  public void close() {
    cache.close();
  }
}
