/*
 * Names one resource as a constraint that it be absent. Jackson builds it from its id, query
 * params and target resource, and the target is written back under the same property name.
 */
package com.ixsadex.apollo.orchestrator.constraints;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixsadex.apollo.names.FusionResource;
import com.ixsadex.apollo.pipeline.schema.Annotations;

import java.util.List;

/**
 * An object must not exist.
 */
@Annotations.Schema(type = "object-non-existence", title = "Object Non-Existence", description = "Ensure that an object does not exist")
public class ObjectNonExistenceConstraint extends Constraint {
  private final FusionResource targetResource;

  @JsonCreator
  public ObjectNonExistenceConstraint(@JsonProperty("id") String id,
                                      @JsonProperty("queryParams") List<QueryParam> queryParams,
                                      @JsonProperty("targetResource") FusionResource targetResource) {
    super(id, queryParams);
    // This is the only data beyond the base id and query params, and it is stored as given.
    this.targetResource = targetResource;
  }

  @Override
  public String getType() {
    return "object-non-existence";
  }

  @JsonProperty("targetResource")
  public FusionResource getTargetResource() {
    return targetResource;
  }
}
