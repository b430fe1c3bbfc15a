/*
 * Loads schemas through SimpleCachingSolrSchemaLoader and also keeps a Curator NodeCache on each
 * SolrCloud collection's schema file in ZooKeeper. When that node changes, the listener calls
 * invalidateCache for the collection. A lookup first sets the watcher up if it is missing;
 * collection change events and missing collections close and remove it, so the next lookup builds
 * a new one. shutdown closes every watcher.
 */
package com.ixsadex.apollo.component;

import com.google.inject.Singleton;
import com.ixsadex.apollo.common.models.Collection;
import com.ixsadex.apollo.solr.client.SolrClient;
import com.ixsadex.apollo.solr.client.SolrCloudClient;

import java.io.IOException;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.recipes.cache.NodeCache;
import org.apache.curator.framework.recipes.cache.NodeCacheListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Similar to {@link SimpleCachingSolrSchemaLoader}, but uses Curator listeners
 * to expire schema cache when schema file changes.
 */
@Singleton
public class ZkAwareCachingSolrSchemaLoader extends SimpleCachingSolrSchemaLoader {
  private final static Logger LOG = LoggerFactory.getLogger(ZkAwareCachingSolrSchemaLoader.class);
  /**
   * Maps a collection id to the watcher on its schema file; at most one is kept per id.
   */
  private final ConcurrentHashMap<String, NodeCache> zkCache = new ConcurrentHashMap<>();

  @Inject
  public ZkAwareCachingSolrSchemaLoader(SearchClusterComponent searchClusterComponent, CollectionStore collectionStore,
                                        CollectionComponent collectionComponent, ConfigurationComponent config) {
    super(searchClusterComponent, collectionStore, collectionComponent, config);
    // On any add, update or removal of a collection its watcher is dropped, so the next lookup
    // watches whichever schema file the collection then uses.
    collectionComponent.addCollectionChangeListener(new CollectionComponent.CollectionChangeAware() {
      @Override
      public void onCollectionUpdated(String collectionId) {
        clean(collectionId);
      }

      @Override
      public void onCollectionRemoved(String collectionId) {
        clean(collectionId);
      }

      @Override
      public void onCollectionAdded(String collectionId) {
        clean(collectionId);
      }
    });
  }

  /**
   * Resolves the collection's config set and schema file name to a ZooKeeper path and starts a
   * NodeCache on it. Non-cloud clusters get no watcher.
   */
  private void setupCuratorCacheIfNeeded(final String collectionId) throws Exception {
    Optional<Collection> collection = getCollection(collectionId);
    if (collection.isPresent()) {
      String solrCollectionName = collection.get().solrParams.name;
      SolrClient solrClient = searchClusterComponent.getSolrClientForSearchCluster(collection.get().searchClusterId);
      if (solrClient.isCloud() && !zkCache.containsKey(collectionId)) {
        SolrCloudClient solrCloudClient = (SolrCloudClient) solrClient;
        CuratorFramework curator = solrCloudClient.getCuratorFramework();
        String schemaFileName = solrCloudClient.getSolrConfigAPI().getSchemaFile(solrCollectionName);
        String configSet = solrCloudClient.getConfigSetManager().getConfigSetForCollection(solrCollectionName);
        String zkPath = solrCloudClient.getConfigSetManager().getPathForConfigFile(configSet, schemaFileName);
        NodeCache item = new NodeCache(curator, zkPath);
        item.getListenable().addListener(new NodeCacheListener() {
          @Override
          public void nodeChanged() throws Exception {
            invalidateCache(collectionId);
          }
        });
        item.start();
        // Two lookups can both pass the containsKey check; putIfAbsent keeps exactly one watcher
        // per id.
        NodeCache oldItem = zkCache.putIfAbsent(collectionId, item);
        if (oldItem != null) {
          // another cache was registered concurrently; keep that one and drop ours
          item.close();
        }
      }
    } else {
      // A collection that no longer exists loses any watcher it still had.
      clean(collectionId);
    }
  }

  @Override
  public Optional<SolrSchema> getSchemaForCollection(String collectionId) {
    try {
      // A failure to set up the watcher is only logged, so the schema is still returned, just
      // without change tracking.
      setupCuratorCacheIfNeeded(collectionId);
    } catch (Exception e) {
      LOG.warn("Could not setup zk cache for Solr schema file", e);
    }
    return super.getSchemaForCollection(collectionId);
  }

  private void clean(String collectionId) {
    NodeCache old = zkCache.remove(collectionId);
    if (old != null) {
      try {
        old.close();
      } catch (IOException e) {
        LOG.warn("Could not shutdown curator cache for schema file for collection " + collectionId, e);
      }
    }
  }

  @PreDestroy
  public void shutdown() {
    // Removing keys while iterating is allowed because ConcurrentHashMap iterators tolerate
    // concurrent changes.
    for (String key : zkCache.keySet()) {
      clean(key);
    }
  }
}
