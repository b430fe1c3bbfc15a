/*
 * Describes an object that must exist: a target resource, an optional app resource, the fields of
 * an instance and an optional template. All of them bind from JSON by name, and the getters write
 * them back under the same names, so a constraint survives a round trip through JSON. The
 * constraint only carries these values; acting on them is left to a solver.
 */
package com.ixsadex.apollo.orchestrator.constraints;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixsadex.apollo.names.FusionResource;
import com.ixsadex.apollo.pipeline.schema.Annotations;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * An object must exist: made from the instance, else as a copy of the template, else from its id
 * alone; with an app, in the context of that app.
 */
@Annotations.Schema(type = "ensure-object", title = "Ensure Object", description = "Ensure that an object exists")
public class EnsureObjectConstraint extends Constraint {
  /**
   * This is the object to ensure; toString shows it next to the id.
   */
  private final FusionResource targetResource;
  private final FusionResource appResource;
  private final Map<String, Object> instance;
  private final FusionResource template;

  @JsonCreator
  public EnsureObjectConstraint(@JsonProperty("id") String id,
                                @JsonProperty("queryParams") List<QueryParam> queryParams,
                                @JsonProperty("targetResource") FusionResource targetResource,
                                @JsonProperty("appResource") FusionResource appResource,
                                @JsonProperty("instance") Map<String, Object> instance,
                                @JsonProperty("template") FusionResource template) {
    super(id, queryParams);
    this.targetResource = targetResource;
    this.appResource = appResource;
    // A missing instance becomes an empty map, so getInstance never returns null, and an absent
    // instance reads the same as an empty one. The empty map from Collections is immutable, so
    // callers must not put fields into it.
    this.instance = instance == null ? Collections.emptyMap() : instance;
    this.template = template;
  }

  @Override
  public String getType() {
    return "ensure-object";
  }

  @JsonProperty("targetResource")
  public FusionResource getTargetResource() {
    return targetResource;
  }

  @JsonProperty("appResource")
  public FusionResource getAppResource() {
    return appResource;
  }

  @JsonProperty("instance")
  public Map<String, Object> getInstance() {
    return instance;
  }

  @JsonProperty("template")
  public FusionResource getTemplate() {
    return template;
  }

  @Override
  public String toString() {
    // Gives the id followed by the target's own text, for logs; for the id "c1" the result starts
    // with "c1 (ensure " and ends with ")".
    return getId() + " (ensure " + targetResource + ")";
  }
}
