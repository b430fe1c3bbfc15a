/*
 * Holds one copy-field rule as Jackson maps it, ignoring unknown JSON keys; the empty constructor
 * lets Jackson build it.
 */
package com.ixsadex.apollo.solr.client.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A copy-field rule of a Solr schema.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SolrCopyField {
  public String source;
  public String dest;

  public SolrCopyField() {
  }

  public SolrCopyField(String source, String dest) {
    this.source = source;
    this.dest = dest;
  }
}
