/*
 * Extends SolrClient for a SolrCloud cluster. Collections and config sets are managed through a
 * node's collections and configs admin APIs, while config set names and live nodes are read
 * straight from ZooKeeper through Curator. The inner classes are non-static, so each uses this
 * client's get, post and curator, and every getter returns a new instance. deleteCollection relies
 * on ConfigSetManager reading the collection's znode before the delete runs.
 */
package com.ixsadex.apollo.solr.client;

import com.ixsadex.apollo.common.models.Collection;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.ws.rs.client.Client;

import org.apache.curator.framework.CuratorFramework;

/**
 * A SolrCloud cluster: the collections API of one of its nodes, and its state in ZooKeeper.
 */
public class SolrCloudClient extends SolrClient {
  private final CuratorFramework curator;

  public SolrCloudClient(String baseUri, Client client, CuratorFramework curator) {
    super(baseUri, client);
    this.curator = curator;
  }

  @Override
  public boolean isCloud() {
    return true;
  }

  public CuratorFramework getCuratorFramework() {
    return curator;
  }

  @Override
  public boolean collectionExists(String name) {
    // The name must match an entry of the LIST answer exactly.
    return ((List<?>) get("admin/collections", "action", "LIST").get("collections")).contains(name);
  }

  /**
   * Creates the collection with its name, shards, replicas, config set and the other parameters.
   */
  public void createCollection(Collection.SolrParams params) {
    // Optional settings are added only when set: name docs with numShards 2 gives action=CREATE,
    // name=docs, numShards=2. Additional properties follow as strings through String.valueOf.
    List<String> query = new ArrayList<>(List.of("action", "CREATE", "name", params.name));
    if (params.numShards != null) {
      Collections.addAll(query, "numShards", params.numShards.toString());
    }
    if (params.replicationFactor != null) {
      Collections.addAll(query, "replicationFactor", params.replicationFactor.toString());
    }
    if (params.collectionConfigName != null) {
      Collections.addAll(query, "collection.configName", params.collectionConfigName);
    }
    params.getAdditionalProperties().forEach((key, value) -> Collections.addAll(query, key, String.valueOf(value)));
    get("admin/collections", query.toArray(new String[0]));
  }

  /**
   * Deletes the collection, and with deleteConfigs its config set if Solr has not dropped it with
   * the collection.
   */
  public void deleteCollection(String name, boolean deleteConfigs) throws Exception {
    // The config set is looked up before the delete, while the collection's znode still names it.
    String configSet = getConfigSetManager().getConfigSetForCollection(name);
    get("admin/collections", "action", "DELETE", "name", name);
    // The configs DELETE runs only when it was asked for, a set was found, and /configs still
    // holds that set after the collection delete.
    if (deleteConfigs && configSet != null && curator.checkExists().forPath("/configs/" + configSet) != null) {
      get("admin/configs", "action", "DELETE", "name", configSet);
    }
  }

  public void reloadCollection(String name) {
    get("admin/collections", "action", "RELOAD", "name", name);
  }

  public LiveNodes getSolrLiveNodesCache() {
    return new LiveNodes();
  }

  public ConfigAPI getSolrConfigAPI() {
    return new ConfigAPI();
  }

  public ConfigOverlayAPI getConfigOverlayAPI() {
    return new ConfigOverlayAPI();
  }

  public ConfigSetManager getConfigSetManager() {
    return new ConfigSetManager();
  }

  public class LiveNodes {
    /**
     * The live nodes' names (host:port_context) under /live_nodes.
     */
    public List<String> getLiveNodes() {
      try {
        // Any ZooKeeper error, including a missing /live_nodes, gives an empty list instead of an
        // exception.
        return curator.getChildren().forPath("/live_nodes");
      } catch (Exception e) {
        return Collections.emptyList();
      }
    }
  }

  public class ConfigAPI {
    /**
     * Field guessing is on when the overlay's user property update.autoCreateFields is true.
     */
    @SuppressWarnings("unchecked")
    public boolean isDataDriven(String collection) {
      Map<String, Object> overlay = (Map<String, Object>) get(collection + "/config/overlay").get("overlay");
      Object userProps = overlay == null ? null : overlay.get("userProps");
      // Only a property whose string form is exactly true counts; a missing overlay, missing
      // userProps or any other value gives false.
      return userProps instanceof Map && "true".equals(String.valueOf(((Map<?, ?>) userProps).get("update.autoCreateFields")));
    }

    @SuppressWarnings("unchecked")
    public String getSchemaFile(String collection) {
      Map<String, Object> config = (Map<String, Object>) get(collection + "/config/schemaFactory").get("config");
      Map<String, Object> factory = config == null ? null : (Map<String, Object>) config.get("schemaFactory");
      Object file = factory == null ? null : factory.get("managedSchemaResourceName");
      // When the config names no managed schema resource, the default name managed-schema is
      // returned.
      return file == null ? "managed-schema" : file.toString();
    }
  }

  public class ConfigOverlayAPI {
    public void setAutoCreateFields(String collection, boolean enabled) {
      // The flag is stored as the string true or false, the form isDataDriven compares against.
      post(collection + "/config", Collections.singletonMap("set-user-property",
          Collections.singletonMap("update.autoCreateFields", String.valueOf(enabled))));
    }
  }

  public class ConfigSetManager {
    /**
     * The config set named in /collections/{name}, or null when the collection is unknown.
     */
    public String getConfigSetForCollection(String collection) throws Exception {
      if (curator.checkExists().forPath("/collections/" + collection) == null) {
        return null;
      }
      byte[] data = curator.getData().forPath("/collections/" + collection);
      // The znode holds JSON; its configName value is the set's name, or null when that key is
      // absent.
      return (String) MAPPER.readValue(new String(data, StandardCharsets.UTF_8), Map.class).get("configName");
    }

    public String getPathForConfigFile(String configSet, String fileName) {
      // Only builds a ZooKeeper path and checks nothing: config set basic with solrconfig.xml
      // gives /configs/basic/solrconfig.xml.
      return "/configs/" + configSet + "/" + fileName;
    }
  }
}
