package com.ixsadex.apollo.common.models;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * A feature that collections can have, with the call that sets it up for a collection (none for a
 * feature that needs no set-up).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FeatureSpec {
  public String name;
  public CallParams callback;

  public Feature newFeature(String collectionId) {
    Feature feature = new Feature();
    feature.name = name;
    feature.collectionId = collectionId;
    return feature;
  }
}
