package com.ixsadex.apollo.solr.client.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A field of a Solr schema as the schema API shows it with its defaults.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SolrField {
  public String name;
  public String type;
  public boolean indexed;
  public boolean stored;
  public boolean multiValued;
  public boolean omitNorms;
  public boolean required;
  public boolean termOffsets;
  public boolean termPositions;
  public boolean termVectors;

  public SolrField() {
  }

  public SolrField(String name, String type, boolean indexed, boolean stored, boolean multiValued) {
    this.name = name;
    this.type = type;
    this.indexed = indexed;
    this.stored = stored;
    this.multiValued = multiValued;
  }
}
