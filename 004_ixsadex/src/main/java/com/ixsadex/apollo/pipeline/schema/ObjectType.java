package com.ixsadex.apollo.pipeline.schema;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The schema of an object: the schemas of its properties and the names of those it requires.
 */
public class ObjectType extends com.ixsadex.fusion.schema.types.ObjectType {
  @JsonProperty
  private String title;

  @JsonProperty
  private final Set<String> required = new LinkedHashSet<>();

  public ObjectType() {
  }

  ObjectType(String title) {
    this.title = title;
  }

  public Set<String> getRequired() {
    return required;
  }
}
