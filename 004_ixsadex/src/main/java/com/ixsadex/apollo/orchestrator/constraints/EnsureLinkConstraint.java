/*
 * Holds a single link as a constraint that the link exist. Jackson builds it from its id, query
 * params and link. EnsureLinkConstraintSolver then looks the link up among the links of its
 * subject, matching its object and link type.
 */
package com.ixsadex.apollo.orchestrator.constraints;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixsadex.apollo.links.Link;
import com.ixsadex.apollo.pipeline.schema.Annotations;

import java.util.List;

/**
 * A link must exist in the link service.
 */
@Annotations.Schema(type = "ensure-link", title = "Ensure Link", description = "Ensure that a link exists")
public class EnsureLinkConstraint extends Constraint {
  private final Link link;

  @JsonCreator
  public EnsureLinkConstraint(@JsonProperty("id") String id,
                              @JsonProperty("queryParams") List<QueryParam> queryParams,
                              @JsonProperty("link") Link link) {
    super(id, queryParams);
    // The solver reads its subject, object and link type, and it also writes the whole link with a
    // put.
    this.link = link;
  }

  @Override
  public String getType() {
    return "ensure-link";
  }

  @JsonProperty("link")
  public Link getLink() {
    return link;
  }
}
