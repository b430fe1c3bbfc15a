/*
 * Maps search-cluster ids and collection ids to Solr clients, using the cluster and collection
 * records kept in their ZooKeeper stores. Three concurrent maps hold one Solr client per cluster
 * id, one Curator client per ZooKeeper connect string, and one time-partition strategy per
 * collection id. A Solr client is built by reading the SolrCloud's live nodes and pointing at the
 * first one. close shuts the Curator clients and the shared Jersey client.
 */
package com.ixsadex.apollo.component;

import com.google.inject.Singleton;
import com.ixsadex.apollo.common.models.Collection;
import com.ixsadex.apollo.common.models.SearchCluster;
import com.ixsadex.apollo.partitioning.PartitionByTimeAssignmentStrategy;
import com.ixsadex.apollo.solr.client.SolrClient;
import com.ixsadex.apollo.solr.client.SolrCloudClient;
import com.ixsadex.apollo.store.ItemReadStore;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PreDestroy;
import javax.inject.Inject;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.ExponentialBackoffRetry;
import org.apache.solr.client.solrj.cloud.autoscaling.AutoScalingConfig;

/**
 * The Solr clients of the stored search clusters, one per cluster, each on a live node of its
 * SolrCloud.
 */
@Singleton
public class SearchClusterComponent {
  private final SearchClusterStore searchClusterStore;
  private final CollectionStore collectionStore;
  /**
   * One Jersey client is shared by every SolrCloudClient this component builds, and it is closed
   * in close.
   */
  private final Client jerseyClient = ClientBuilder.newClient();
  /**
   * Keyed by connect string, so two stored clusters with the same connect string share one Curator
   * client.
   */
  private final Map<String, CuratorFramework> curators = new ConcurrentHashMap<>();
  private final Map<String, SolrClient> clients = new ConcurrentHashMap<>();
  private final Map<String, PartitionByTimeAssignmentStrategy> strategies = new ConcurrentHashMap<>();

  @Inject
  public SearchClusterComponent(SearchClusterStore searchClusterStore, CollectionStore collectionStore) {
    this.searchClusterStore = searchClusterStore;
    this.collectionStore = collectionStore;
  }

  /**
   * Throws IllegalArgumentException for a cluster that is not stored.
   */
  public SolrClient getSolrClientForSearchCluster(String searchClusterId) {
    // The first call for an id looks up the stored cluster and builds a client. Later calls return
    // the cached client without reading the store again.
    SolrClient client = clients.get(searchClusterId);
    if (client == null) {
      ItemReadStore.ItemAndVersion<SearchCluster> cluster = searchClusterStore.getItem(searchClusterId);
      if (!cluster.isPresent()) {
        throw new IllegalArgumentException("Unknown search cluster " + searchClusterId);
      }
      client = newSolrClient(cluster.get());
      clients.put(searchClusterId, client);
    }
    return client;
  }

  /**
   * The client of the collection's cluster, or null for an unknown collection.
   */
  public SolrClient getSolrClientForCollection(String collectionId) {
    ItemReadStore.ItemAndVersion<Collection> collection = collectionStore.getItem(collectionId);
    // An unknown collection gives null. A known collection whose cluster is not stored still
    // throws IllegalArgumentException from getSolrClientForSearchCluster.
    return collection.isPresent() ? getSolrClientForSearchCluster(collection.get().searchClusterId) : null;
  }

  public SearchCluster getSearchCluster(Collection collection) {
    return searchClusterStore.getItem(collection.searchClusterId).orThrow(
        new IllegalArgumentException("Unknown search cluster " + collection.searchClusterId));
  }

  /**
   * The cluster's auto-scaling config from /autoscaling.json, or null when it has none.
   */
  public AutoScalingConfig getAutoScalingConfig(String searchClusterId) throws Exception {
    // The cast holds because every client in the map comes from newSolrClient, which returns a
    // SolrCloudClient.
    CuratorFramework curator = ((SolrCloudClient) getSolrClientForSearchCluster(searchClusterId)).getCuratorFramework();
    // The existence check comes first, so a cluster without the node gives null instead of an
    // error from getData.
    if (curator.checkExists().forPath("/autoscaling.json") == null) {
      return null;
    }
    return new AutoScalingConfig(curator.getData().forPath("/autoscaling.json"));
  }

  /**
   * A client on the first live node of the cluster's SolrCloud; throws IllegalStateException when
   * no node is live.
   */
  public SolrCloudClient newSolrClient(SearchCluster searchCluster) {
    // computeIfAbsent starts at most one Curator client per connect string, with retries from a
    // 500 ms base, up to 3 times.
    CuratorFramework curator = curators.computeIfAbsent(searchCluster.getConnectString(), connect -> {
      CuratorFramework framework = CuratorFrameworkFactory.newClient(connect, new ExponentialBackoffRetry(500, 3));
      framework.start();
      return framework;
    });
    // This temporary client has no base URL and is used only to read the live-node list through
    // the shared Curator client.
    List<String> liveNodes = new SolrCloudClient(null, jerseyClient, curator).getSolrLiveNodesCache().getLiveNodes();
    if (liveNodes.isEmpty()) {
      throw new IllegalStateException("No live Solr node in " + searchCluster.getConnectString());
    }
    return new SolrCloudClient("http://" + liveNodes.get(0).replaceFirst("_", "/"), jerseyClient, curator);
  }

  /**
   * The time-partition assignment of the collection, made once and kept until the collection is
   * flushed.
   */
  public PartitionByTimeAssignmentStrategy getDocumentAssignmentStrategy(String collectionId) {
    // The strategy is built once per collection id. An unknown collection throws
    // IllegalArgumentException from inside computeIfAbsent, so nothing is stored and the next call
    // tries again.
    return strategies.computeIfAbsent(collectionId, id -> {
      Collection collection = collectionStore.getItem(id).orThrow(new IllegalArgumentException("Unknown collection " + id));
      return new PartitionByTimeAssignmentStrategy(
          (SolrCloudClient) getSolrClientForSearchCluster(collection.searchClusterId), collection.solrParams.name);
    });
  }

  /**
   * Drops what is kept for the collection.
   */
  public void flushCollectionId(String collectionId) {
    // The strategy is removed before it is closed, so the next getDocumentAssignmentStrategy call
    // for this id builds a fresh one. An id with nothing cached is a no-op.
    PartitionByTimeAssignmentStrategy strategy = strategies.remove(collectionId);
    if (strategy != null) {
      strategy.close();
    }
  }

  @PreDestroy
  public void close() {
    curators.values().forEach(CuratorFramework::close);
    jerseyClient.close();
  }
}
