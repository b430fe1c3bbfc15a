/*
 * Constraint subtype that carries a job configuration alongside the id and query params, under the
 * "ensure-schedule" type name. The TYPE constant feeds the schema annotation, getType and the base
 * class's subtype list, which keeps the three in step.
 */
package com.ixsadex.apollo.orchestrator.constraints;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixsadex.apollo.common.models.jobs.config.JobConfig;
import com.ixsadex.apollo.pipeline.schema.Annotations;

import java.util.List;

@Annotations.Schema(type = EnsureJobScheduleConstraint.TYPE, title = "Ensure Job Schedule", description = "Ensure that a job schedule exists")
public class EnsureJobScheduleConstraint extends Constraint {

  public static final String TYPE = "ensure-schedule";

  private final JobConfig jobConfig;

  /**
   * Jackson builds instances through this constructor. id and queryParams go to the base class,
   * which turns a null list into an empty one.
   */
  @JsonCreator
  public EnsureJobScheduleConstraint(@JsonProperty("id") String id,
                                     @JsonProperty("queryParams") List<QueryParam> queryParams,
                                     @JsonProperty("jobConfig") JobConfig jobConfig) {
    super(id, queryParams);
    this.jobConfig = jobConfig;
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @JsonProperty("jobConfig")
  public JobConfig getJobConfig() {
    return jobConfig;
  }
}
