/*
 * Asks that an entity be published to a service. The service is typed by PublishConstraintSolver's
 * own Service type, so the JSON value must map to that type. The constraint carries only these two
 * values besides its id and query params; the publishing itself is left to a solver.
 */
package com.ixsadex.apollo.orchestrator.constraints;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixsadex.apollo.names.FusionResource;
import com.ixsadex.apollo.orchestrator.solvers.PublishConstraintSolver;
import com.ixsadex.apollo.pipeline.schema.Annotations;

import java.util.List;

/**
 * An entity, such as an app, is published to a service, which then creates its defaults for it.
 */
@Annotations.Schema(type = "publish", title = "Publish", description = "Publish an entity to a service")
public class PublishConstraint extends Constraint {
  /**
   * The constraint type depends on the solver class for this type, so changing Service changes
   * what JSON this constraint accepts.
   */
  private final PublishConstraintSolver.Service service;
  private final FusionResource entity;

  @JsonCreator
  public PublishConstraint(@JsonProperty("id") String id,
                           @JsonProperty("queryParams") List<QueryParam> queryParams,
                           @JsonProperty("service") PublishConstraintSolver.Service service,
                           @JsonProperty("entity") FusionResource entity) {
    super(id, queryParams);
    this.service = service;
    this.entity = entity;
  }

  @Override
  public String getType() {
    return "publish";
  }

  @JsonProperty("service")
  public PublishConstraintSolver.Service getService() {
    return service;
  }

  @JsonProperty("entity")
  public FusionResource getEntity() {
    return entity;
  }
}
