package com.ixsadex.apollo.solr.client.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * A field of a Solr schema as the schema API shows it with its defaults.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SolrField {
  public String name;
  public String type;
  public boolean indexed;
  public boolean stored;
  public boolean multiValued;
  /**
   * The options below are left to the field type when unset.
   */
  public Boolean omitNorms;
  public Boolean required;
  public Boolean termOffsets;
  public Boolean termPositions;
  public Boolean termVectors;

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
