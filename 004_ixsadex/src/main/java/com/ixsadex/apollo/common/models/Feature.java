package com.ixsadex.apollo.common.models;

/**
 * A feature of a collection, and whether it is enabled.
 */
public class Feature {
  public String collectionId;
  public boolean enabled;

  public Feature() {
  }

  public Feature(String collectionId) {
    this.collectionId = collectionId;
  }
}
