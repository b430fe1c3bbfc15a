/*
 * Mirrors the nodes under ZooKeeper's /config into an in-memory configuration layer named
 * "zookeeper". That layer joins the service configuration only when the configuration is a
 * composite. A Curator cache on /config sets a property on each create or change, keyed by the
 * node's last path segment, with its data as UTF-8 text. Deletes clear that key. The cache starts
 * in the constructor, so values start arriving once the component is built, and close stops it.
 */
package com.ixsadex.apollo.component;

import com.google.inject.Singleton;
import com.netflix.config.ConcurrentCompositeConfiguration;
import com.netflix.config.ConcurrentMapConfiguration;

import java.nio.charset.StandardCharsets;

import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.apache.commons.configuration.AbstractConfiguration;
import org.apache.curator.framework.recipes.cache.ChildData;
import org.apache.curator.framework.recipes.cache.CuratorCache;
import org.apache.curator.framework.recipes.cache.CuratorCacheListener;
import org.apache.curator.utils.ZKPaths;

/**
 * Adds the settings kept in ZooKeeper to the configuration: each child of "/config" is a key whose
 * data is its value, kept current as they change. Local settings win over them.
 */
@Singleton
public class ZooKeeperConfigurationComponent {
  public static final String CONFIG_PATH = "/config";

  private final ConcurrentMapConfiguration zkConfiguration = new ConcurrentMapConfiguration();
  private final CuratorCache cache;

  @Inject
  public ZooKeeperConfigurationComponent(CuratorComponent curatorComponent, ConfigurationComponent configurationComponent) {
    AbstractConfiguration configuration = configurationComponent.getConfiguration();
    // When the configuration is not a composite, the layer is still filled in but never joined, so
    // its values are not visible through getConfiguration.
    if (configuration instanceof ConcurrentCompositeConfiguration) {
      ((ConcurrentCompositeConfiguration) configuration).addConfiguration(zkConfiguration, "zookeeper");
    }
    cache = CuratorCache.build(curatorComponent.getFramework(), CONFIG_PATH);
    cache.listenable().addListener(CuratorCacheListener.builder()
        .forCreatesAndChanges((oldNode, node) -> set(node))
        .forDeletes(node -> {
          // The /config node itself names no key, so its deletion clears nothing.
          if (!CONFIG_PATH.equals(node.getPath())) {
            zkConfiguration.clearProperty(ZKPaths.getNodeFromPath(node.getPath()));
          }
        })
        .build());
    cache.start();
  }

  private void set(ChildData node) {
    // Only the node name becomes the key: "/config/solr.zk.connect" sets "solr.zk.connect", and a
    // deeper "/config/a/b" sets "b". A node with null data leaves any earlier value of its key in
    // place.
    if (!CONFIG_PATH.equals(node.getPath()) && node.getData() != null) {
      zkConfiguration.setProperty(ZKPaths.getNodeFromPath(node.getPath()), new String(node.getData(), StandardCharsets.UTF_8));
    }
  }

  @PreDestroy
  public void close() {
    cache.close();
  }
}
