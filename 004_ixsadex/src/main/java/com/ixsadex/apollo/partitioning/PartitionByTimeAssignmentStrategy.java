package com.ixsadex.apollo.partitioning;

import com.ixsadex.apollo.solr.client.SolrCloudClient;

import java.io.Closeable;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Assigns the documents of a collection partitioned by time to its partitions: the Solr
 * collections behind the alias that bears the collection's Solr name.
 */
public class PartitionByTimeAssignmentStrategy implements Closeable {
  private final SolrCloudClient solrClient;
  private final String alias;

  public PartitionByTimeAssignmentStrategy(SolrCloudClient solrClient, String alias) {
    this.solrClient = solrClient;
    this.alias = alias;
  }

  /**
   * Deletes the alias and each partition collection behind it.
   */
  @SuppressWarnings("unchecked")
  public void deleteAllPartitions() throws Exception {
    if (solrClient.getCuratorFramework().checkExists().forPath("/aliases.json") == null) {
      return;
    }
    byte[] data = solrClient.getCuratorFramework().getData().forPath("/aliases.json");
    Map<String, Object> aliases = data.length == 0 ? Map.of()
        : new ObjectMapper().readValue(new String(data, StandardCharsets.UTF_8), Map.class);
    Object partitions = ((Map<String, Object>) aliases.getOrDefault("collection", Map.of())).get(alias);
    if (partitions == null) {
      return;
    }
    solrClient.get("admin/collections", "action", "DELETEALIAS", "name", alias);
    for (String partition : partitions.toString().split(",")) {
      solrClient.deleteCollection(partition, false);
    }
  }

  @Override
  public void close() {
  }
}
