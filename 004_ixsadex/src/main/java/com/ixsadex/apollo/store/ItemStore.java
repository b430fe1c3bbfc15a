/*
 * Keeps items of one type in ZooKeeper, one node per id under a base path, reading and writing
 * them through the reader and writer it is given. A node's data is the serialized item and its
 * data version is the item's version, so writes and deletes pass a version and ZooKeeper refuses a
 * mismatch, which becomes a version conflict. Reads and writes are timed on two timers named after
 * the path. Puts first try to overwrite and fall back to a create only when the node is missing.
 */
package com.ixsadex.apollo.store;

import com.codahale.metrics.MetricRegistry;
import com.codahale.metrics.Timer;
import com.ixsadex.apollo.component.CuratorComponent;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.core.Response;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.utils.ZKPaths;
import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.data.Stat;

/**
 * Keeps each item as the bytes of one ZooKeeper node under the store's path, named by the item's
 * id; the node's version is the item's version.
 */
public class ItemStore<T> implements ItemReadWriteStore<T>, Closeable {
  protected final CuratorFramework framework;
  protected final String path;
  private final ItemReader<T> reader;
  private final ItemWriter<T> writer;
  private final Timer readTimer;
  private final Timer writeTimer;

  public ItemStore(CuratorComponent curatorComponent, MetricRegistry metricRegistry, String path,
                   ItemReader<T> reader, ItemWriter<T> writer) {
    this(curatorComponent.getFramework(), metricRegistry, path, reader, writer);
  }

  public ItemStore(CuratorFramework framework, MetricRegistry metricRegistry, String path,
                   ItemReader<T> reader, ItemWriter<T> writer) {
    this.framework = framework;
    // Normalizes the base path, e.g. "core/things" becomes "/core/things", so node paths and
    // metric names are built from one form.
    this.path = ZKPaths.makePath(path, null);
    this.reader = reader;
    this.writer = writer;
    // Timer names join class, path and operation, e.g.
    // "com.ixsadex.apollo.store.ItemStore./core/things.read", so two stores on one path and one
    // registry share their timers.
    this.readTimer = metricRegistry.timer(MetricRegistry.name(ItemStore.class, this.path, "read"));
    this.writeTimer = metricRegistry.timer(MetricRegistry.name(ItemStore.class, this.path, "write"));
  }

  /**
   * The mode of the nodes this store creates.
   */
  protected CreateMode createMode() {
    // Subclasses can override this to create other kinds of nodes; createItem is the only caller.
    return CreateMode.PERSISTENT;
  }

  @Override
  public String getPath(String id) {
    return ZKPaths.makePath(path, id);
  }

  @Override
  public ItemAndVersion<T> getItem(String id) {
    try (Timer.Context ignored = readTimer.time()) {
      Stat stat = new Stat();
      // The Stat is filled by the same read, so item and version come from one node state; a fresh
      // node reads as version 0, and as 1 after one setData.
      byte[] data = framework.getData().storingStatIn(stat).forPath(getPath(id));
      return ItemAndVersion.of(reader.read(data), stat.getVersion());
    } catch (KeeperException.NoNodeException e) {
      return ItemAndVersion.absent();
    } catch (Exception e) {
      // Reached for every failure except a missing node, including bytes the reader cannot parse,
      // and wrapped with the node's path.
      throw new ItemStoreException("Could not read " + getPath(id), e);
    }
  }

  @Override
  public List<T> getItems() {
    List<T> items = new ArrayList<>();
    // Each id is read on its own, so an item deleted between the listing and its read is skipped
    // rather than failing the list, and the result is not one consistent snapshot.
    for (String id : listIds()) {
      ItemAndVersion<T> item = getItem(id);
      if (item.isPresent()) {
        items.add(item.get());
      }
    }
    return items;
  }

  protected List<String> listIds() {
    try {
      // Child names are the ids; a base node that does not exist yet means no items, not an error.
      return framework.getChildren().forPath(path);
    } catch (KeeperException.NoNodeException e) {
      return new ArrayList<>();
    } catch (Exception e) {
      throw new ItemStoreException("Could not list " + path, e);
    }
  }

  @Override
  public int createItem(String id, T item) {
    // Serialization runs before the timer starts, so its failures are reported as serialization
    // errors and are not timed as writes.
    byte[] data = serialize(id, item);
    try (Timer.Context ignored = writeTimer.time()) {
      // Missing parents of the base path are created as container nodes, so the first create works
      // on an empty ensemble.
      framework.create().creatingParentContainersIfNeeded().withMode(createMode()).forPath(getPath(id), data);
      // A newly created ZooKeeper node starts at data version 0, which is what is returned.
      return 0;
    } catch (KeeperException.NodeExistsException e) {
      throw new ItemStoreException.ItemAlreadyExistsException("Item '" + id + "' already exists in " + path, e);
    } catch (Exception e) {
      throw new ItemStoreException("Could not create " + getPath(id), e);
    }
  }

  @Override
  public int replaceItem(String id, T item, int version) {
    // Replacing never creates: a missing id fails with a not-found error instead.
    return putItem(id, item, version, false);
  }

  @Override
  public int putItem(String id, T item) {
    // Version -1 makes setData match any version, so this overwrites or creates whatever is kept.
    return putItem(id, item, -1, true);
  }

  @Override
  public int putItem(String id, T item, int version) {
    return putItem(id, item, version, true);
  }

  @Override
  public int putItem(String id, T item, int version, boolean create) {
    byte[] data = serialize(id, item);
    try (Timer.Context ignored = writeTimer.time()) {
      // setData returns the node's new Stat, whose version is one above the old one, e.g. a
      // replace at 0 returns 1.
      return framework.setData().withVersion(version).forPath(getPath(id), data).getVersion();
    } catch (KeeperException.BadVersionException e) {
      throw versionConflict(id, version, e);
    } catch (KeeperException.NoNodeException e) {
      // With create true the NoNode case falls out of the try and goes on to the create below;
      // with false it becomes a 404 for REST callers.
      if (!create) {
        throw (ItemStoreException) new ItemStoreException("Item '" + id + "' does not exist in " + path, e)
            .applyRecommendedHttpStatus(Response.Status.NOT_FOUND);
      }
    } catch (Exception e) {
      throw new ItemStoreException("Could not write " + getPath(id), e);
    }
    // The create ignores the given version: a put at version 3 on a missing id still creates the
    // item at version 0.
    try {
      return createItem(id, item);
    } catch (ItemStoreException.ItemAlreadyExistsException e) {
      // created by another writer since the node was found missing
      throw versionConflict(id, version, e);
    }
  }

  @Override
  public boolean deleteItem(String id, int version) {
    try (Timer.Context ignored = writeTimer.time()) {
      // Version -1 deletes whatever version is kept; a missing node reports false even when a
      // specific version was given.
      framework.delete().withVersion(version).forPath(getPath(id));
      return true;
    } catch (KeeperException.NoNodeException e) {
      return false;
    } catch (KeeperException.BadVersionException e) {
      throw versionConflict(id, version, e);
    } catch (Exception e) {
      throw new ItemStoreException("Could not delete " + getPath(id), e);
    }
  }

  @Override
  public boolean deleteItem(String id) {
    return deleteItem(id, -1);
  }

  /**
   * Nothing is released; the framework comes from the caller and is not closed here.
   */
  @Override
  public void close() throws IOException {
  }

  private byte[] serialize(String id, T item) {
    try {
      return writer.write(item);
    } catch (IOException e) {
      throw new ItemStoreException("Could not serialize item '" + id + "'", e);
    }
  }

  /**
   * Both stale-version writes and creates that lose a race end here, so callers see one 409
   * conflict type.
   */
  private ItemStoreException versionConflict(String id, int version, Exception cause) {
    return new ItemStoreException.ItemVersionException("Item '" + id + "' in " + path + " is not at version " + version, cause);
  }
}
