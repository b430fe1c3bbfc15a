/*
 * Holds a cluster's id, connect string and cloud flag, set once by Jackson through the annotated
 * constructor and written back through the getters under the same names; the id comes from Entity,
 * so the cluster is kept like any other entity.
 */
package com.ixsadex.apollo.common.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixsadex.apollo.common.objects.Entity;

/**
 * A Solr cluster that collections live in: SolrCloud on the ZooKeeper of its connect string.
 */
public class SearchCluster implements Entity {
  private final String id;
  private final String connectString;
  private final boolean cloud;

  @JsonCreator
  public SearchCluster(@JsonProperty("id") String id, @JsonProperty("connectString") String connectString,
                       @JsonProperty("cloud") boolean cloud) {
    this.id = id;
    this.connectString = connectString;
    this.cloud = cloud;
  }

  @Override
  @JsonProperty("id")
  public String getId() {
    return id;
  }

  @JsonProperty("connectString")
  public String getConnectString() {
    return connectString;
  }

  @JsonProperty("cloud")
  public boolean isCloud() {
    return cloud;
  }

  @Override
  public String toString() {
    // For id "c1" with cloud on this reads SearchCluster{id=c1, connectString=..., cloud=true},
    // with the connect string printed in full.
    return "SearchCluster{id=" + id + ", connectString=" + connectString + ", cloud=" + cloud + "}";
  }
}
