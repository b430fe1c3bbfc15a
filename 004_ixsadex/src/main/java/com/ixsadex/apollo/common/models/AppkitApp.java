package com.ixsadex.apollo.common.models;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixsadex.apollo.common.objects.Entity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An app of the app kit: its id and its other properties as given.
 */
public class AppkitApp implements Entity {
  @JsonProperty("id")
  private String id;
  private final Map<String, Object> additionalProperties = new LinkedHashMap<>();

  @Override
  public String getId() {
    return id;
  }

  @Override
  @JsonAnyGetter
  public Map<String, Object> getAdditionalProperties() {
    return additionalProperties;
  }

  @JsonAnySetter
  public void setAdditionalProperty(String name, Object value) {
    additionalProperties.put(name, value);
  }
}
