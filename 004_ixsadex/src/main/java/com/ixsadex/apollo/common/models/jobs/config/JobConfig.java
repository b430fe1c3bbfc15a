/*
 * Reads a job schedule from JSON: Jackson passes "resource" and "default" to the constructor and
 * hands every other property to setAdditionalProperty. On writing, the any-getter puts those
 * properties back beside the two named ones, so settings this class does not name survive a read
 * and write.
 */
package com.ixsadex.apollo.common.models.jobs.config;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixsadex.apollo.names.FusionResource;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The schedule of a job: the resource it runs, whether it is the job service's default (never
 * saved), and its other settings as given.
 */
public class JobConfig {
  private final FusionResource jobResource;
  private final boolean isDefault;
  /**
   * Insertion order is kept, so extra settings are written back in the order they were read.
   */
  private final Map<String, Object> additionalProperties = new LinkedHashMap<>();

  @JsonCreator
  public JobConfig(@JsonProperty("resource") FusionResource jobResource, @JsonProperty("default") boolean isDefault) {
    this.jobResource = jobResource;
    this.isDefault = isDefault;
  }

  @JsonProperty("resource")
  public FusionResource getJobResource() {
    return jobResource;
  }

  @JsonProperty("default")
  public boolean isDefault() {
    return isDefault;
  }

  @JsonAnyGetter
  public Map<String, Object> getAdditionalProperties() {
    return additionalProperties;
  }

  @JsonAnySetter
  public void setAdditionalProperty(String name, Object value) {
    // A repeated name keeps the last value; the getter returns this same map, so changes made
    // through it are what gets written.
    additionalProperties.put(name, value);
  }
}
