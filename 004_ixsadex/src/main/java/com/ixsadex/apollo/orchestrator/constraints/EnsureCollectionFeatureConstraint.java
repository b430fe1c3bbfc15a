/*
 * Carries a collection and a feature name as a constraint that the feature be enabled on that
 * collection. Jackson builds it through the annotated constructor, and the annotated getters write
 * the same property names back, so it survives a round trip through JSON. Its type string equals
 * the type in its schema annotation.
 */
package com.ixsadex.apollo.orchestrator.constraints;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixsadex.apollo.names.FusionResource;
import com.ixsadex.apollo.pipeline.schema.Annotations;

import java.util.List;

/**
 * A feature of a collection must be enabled.
 */
@Annotations.Schema(type = "ensure-feature", title = "Ensure Collection Feature", description = "Ensure that a collection feature is enabled")
public class EnsureCollectionFeatureConstraint extends Constraint {
  private final FusionResource collection;
  private final String feature;

  @JsonCreator
  public EnsureCollectionFeatureConstraint(@JsonProperty("id") String id,
                                           @JsonProperty("queryParams") List<QueryParam> queryParams,
                                           @JsonProperty("collection") FusionResource collection,
                                           @JsonProperty("feature") String feature) {
    // The base class keeps the id and query params; ConstraintQueryParamHelper reads the params
    // from there.
    super(id, queryParams);
    this.collection = collection;
    // EnsureCollectionFeatureSolver compares this with equals against the collection's feature
    // entries, so it must match one of them exactly.
    this.feature = feature;
  }

  @Override
  public String getType() {
    return "ensure-feature";
  }

  @JsonProperty("collection")
  public FusionResource getCollection() {
    return collection;
  }

  @JsonProperty("feature")
  public String getFeature() {
    return feature;
  }
}
