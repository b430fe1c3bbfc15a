/*
 * Exercises an item store kept in a ZooKeeper tree, which TestingServer starts in process before
 * each test and a Curator client reaches. Each test builds stores over a path, with Jackson
 * reading and writing plain strings. The tests check the version contract. A create returns
 * version 0, and each successful replace or put raises the version by one. A write or delete that
 * names an older version fails with a 409 version error. They also check puts with and without an
 * expected version, listing all items, and that an ephemeral store's items are gone once that
 * store is closed.
 */
package com.ixsadex.apollo.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.codahale.metrics.MetricRegistry;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.RetryOneTime;
import org.apache.curator.test.TestingServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ItemStoreTest {
  private TestingServer zooKeeper;
  private CuratorFramework framework;
  private final ObjectMapper mapper = new ObjectMapper();

  @Before
  public void start() throws Exception {
    // A new server for each test gives every case an empty tree, so the paths used here never see
    // items left behind by another test.
    zooKeeper = new TestingServer();
    framework = CuratorFrameworkFactory.newClient(zooKeeper.getConnectString(), new RetryOneTime(100));
    framework.start();
  }

  @After
  public void stop() throws Exception {
    framework.close();
    zooKeeper.close();
  }

  /**
   * Each call makes a new store object over the same ZooKeeper path, so two calls with one path
   * see the same items; the ephemeral test relies on this to read what the other store wrote.
   */
  private ItemStore<String> store(String path) {
    return new ItemStore<>(framework, new MetricRegistry(), path,
        ItemReaders.newJacksonReader(mapper, String.class), ItemWriters.newJacksonWriter(mapper, String.class));
  }

  /**
   * Passes only if the write throws a version error with HTTP status 409. Any other exception
   * escapes and fails the test, and a write that returns normally reaches fail.
   */
  private static void expectConflict(Runnable write) {
    try {
      write.run();
      fail("no version conflict");
    } catch (ItemStoreException.ItemVersionException e) {
      assertEquals(409, e.getStatus().getStatusCode());
    }
  }

  @Test
  public void itemsAreKeptWithTheNodeVersion() {
    ItemStore<String> store = store("/items");
    assertEquals(0, store.createItem("a", "one"));
    // Replacing at version 0 succeeds and returns 1. Repeating the replace with the now stale 0
    // must conflict.
    assertEquals(1, store.replaceItem("a", "two", 0));
    expectConflict(() -> store.replaceItem("a", "stale", 0));
    try {
      store.createItem("a", "again");
      fail("created twice");
    } catch (ItemStoreException.ItemAlreadyExistsException expected) {
    }
    assertEquals("two", store.getItem("a").get());
    assertEquals(1, store.getItem("a").version());
    // putItem without a version overwrites whatever version is current, so 1 becomes 2.
    assertEquals(2, store.putItem("a", "any version"));

    // Deleting needs the current version 2, so asking with 1 conflicts. Deleting a missing item
    // returns false instead of throwing.
    expectConflict(() -> store.deleteItem("a", 1));
    assertTrue(store.deleteItem("a", 2));
    assertFalse(store.getItem("a").isPresent());
    assertFalse(store.deleteItem("a"));
  }

  @Test
  public void putCreatesAMissingItemUnlessToldNotTo() {
    ItemStore<String> store = store("/put");
    // While the item is missing, put creates it at version 0 even though -99 matches nothing. Once
    // the item exists, the same -99 is a conflict.
    assertEquals(0, store.putItem("new", "x", -99));
    expectConflict(() -> store.putItem("new", "y", -99));
    try {
      // Unlike put, replace does not create. A missing item gives a store error with status 404.
      store.replaceItem("missing", "z", 0);
      fail("replaced a missing item");
    } catch (ItemStoreException e) {
      assertEquals(404, e.getStatus().getStatusCode());
    }
    store.putItem("other", "o");
    // The tests do not rely on the order of getItems, so the values are copied and sorted before
    // comparing.
    List<String> items = new ArrayList<>(store.getItems());
    Collections.sort(items);
    assertEquals(List.of("o", "x"), items);
  }

  @Test
  public void anEphemeralStoreRemovesItsItemsWhenClosed() throws Exception {
    EphemeralItemStore<String> ephemeral = new EphemeralItemStore<>(framework, new MetricRegistry(), "stateful",
        ItemReaders.newJacksonReader(mapper, String.class), ItemWriters.newJacksonWriter(mapper, String.class));
    ephemeral.createItem("job", "http://127.0.0.1:1/x");
    assertEquals("http://127.0.0.1:1/x", store("/stateful").getItem("job").get());
    // After close, a plain store over the same path no longer finds the item.
    ephemeral.close();
    assertFalse(store("/stateful").getItem("job").isPresent());
  }
}
