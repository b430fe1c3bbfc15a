package com.ixsadex.apollo.common.models;

/**
 * A kind of collection feature: makes the feature of a collection, and names the call (with
 * "{collection}" in its URI) that the feature's service gets when the feature is set.
 */
public class FeatureSpec {
  public CallParams callback;

  public Feature newFeature(String collectionId) {
    return new Feature(collectionId);
  }
}
