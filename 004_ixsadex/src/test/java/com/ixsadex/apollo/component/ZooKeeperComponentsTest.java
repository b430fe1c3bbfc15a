/*
 * Runs a cache and a store on one path of a test ZooKeeper and checks that the cache sees each
 * create, replace and delete with the right versions. It then checks that a configuration
 * component picks up a value written under /config, and that a system property of the same name
 * takes precedence.
 */
package com.ixsadex.apollo.component;

import static org.junit.Assert.assertEquals;

import com.codahale.metrics.MetricRegistry;
import com.ixsadex.apollo.config.ApolloConfigurationFactory;
import com.ixsadex.apollo.store.ItemReaders;
import com.ixsadex.apollo.store.ItemWriters;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import org.apache.curator.test.TestingServer;
import org.junit.Test;

public class ZooKeeperComponentsTest {
  /**
   * Polls up to 100 times, 50 ms apart, about five seconds in all, then asserts, so a slow watch
   * event fails with the last value seen.
   */
  private static void await(Supplier<Object> actual, Object expected) throws InterruptedException {
    for (int i = 0; i < 100 && !expected.equals(actual.get()); i++) {
      Thread.sleep(50);
    }
    assertEquals(expected, actual.get());
  }

  @Test
  public void cachedItemsAndSettingsFollowZooKeeper() throws Exception {
    try (TestingServer zooKeeper = new TestingServer()) {
      // Must be set before the configuration and curator components are built, so they connect to
      // the test server.
      System.setProperty("zk.connect", zooKeeper.getConnectString());
      new ApolloConfigurationFactory().createConfiguration();
      ConfigurationComponent configuration = new ConfigurationComponent();
      CuratorComponent curator = new CuratorComponent(configuration);
      ObjectMapper mapper = new ObjectMapper();
      List<String> events = new CopyOnWriteArrayList<>();
      // Overrides the three callbacks to record each event with its value, and with the version
      // for updates.
      ItemCache<String> cache = new ItemCache<String>(curator, new MetricRegistry(), "/core/things",
          ItemReaders.newJacksonReader(mapper, String.class)) {
        @Override
        protected void onItemAdded(String itemPath, ItemAndVersion<String> item) {
          events.add("added " + item.get());
        }

        @Override
        protected void onItemUpdated(String itemPath, ItemAndVersion<String> item) {
          events.add("updated " + item.get() + " " + item.version());
        }

        @Override
        protected void onItemRemoved(String itemPath, ItemAndVersion<String> item) {
          events.add("removed " + item.get());
        }
      };
      cache.start();
      ItemStore<String> store = new ItemStore<>(curator, new MetricRegistry(), "/core/things",
          ItemReaders.newJacksonReader(mapper, String.class), ItemWriters.newJacksonWriter(mapper, String.class));
      store.createItem("a", "one");
      await(cache::getItems, List.of("one"));
      // Version 0 is the version the create returned; any other value would fail with a version
      // conflict.
      store.replaceItem("a", "two", 0);
      await(cache::getItems, List.of("two"));
      store.deleteItem("a");
      // The update reports version 1, one above the created node's 0.
      await(() -> events, List.of("added one", "updated two 1", "removed two"));

      ZooKeeperConfigurationComponent zkConfiguration = new ZooKeeperConfigurationComponent(curator, configuration);
      curator.getFramework().create().creatingParentsIfNeeded()
          .forPath("/config/solr.commitWithin", "5000".getBytes(StandardCharsets.UTF_8));
      // The value reaches the configuration asynchronously, so the check waits for it instead of
      // reading once.
      await(() -> configuration.getInt("solr.commitWithin", -1), 5000);
      // A system property of the same name wins over the ZooKeeper value; it is cleared afterwards
      // so it does not leak into other tests.
      System.setProperty("solr.commitWithin", "100");
      assertEquals(100, configuration.getInt("solr.commitWithin", -1));
      System.clearProperty("solr.commitWithin");

      // Components are closed in reverse order of creation, with the curator last because the
      // others use it.
      zkConfiguration.close();
      cache.close();
      curator.close();
    }
  }
}
