package com.ixsadex.apollo.component;

import com.google.inject.Singleton;
import com.ixsadex.apollo.common.models.SearchCluster;
import com.ixsadex.apollo.solr.client.SolrCloudClient;

import javax.inject.Inject;

/**
 * Checks that a search cluster can be used: its SolrCloud has a live node that answers.
 */
@Singleton
public class SearchClusterValidator {
  private final SearchClusterComponent searchClusterComponent;

  @Inject
  public SearchClusterValidator(SearchClusterComponent searchClusterComponent) {
    this.searchClusterComponent = searchClusterComponent;
  }

  /**
   * Null when the cluster is usable, else the reason it is not.
   */
  public String validate(SearchCluster searchCluster) {
    try {
      SolrCloudClient client = searchClusterComponent.newSolrClient(searchCluster);
      client.get("admin/collections", "action", "CLUSTERSTATUS");
      return null;
    } catch (Exception e) {
      return "Solr at " + searchCluster.getConnectString() + " is not reachable: " + e.getMessage();
    }
  }
}
