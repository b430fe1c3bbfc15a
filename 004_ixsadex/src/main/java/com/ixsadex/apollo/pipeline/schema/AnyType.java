package com.ixsadex.apollo.pipeline.schema;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The schema of a property of a configuration: its JSON type ("string", "boolean", "integer",
 * "number", "array", "object", or none for any value), its title and hints.
 */
public class AnyType extends com.ixsadex.fusion.schema.types.AnyType {
  @JsonProperty
  private String type;

  @JsonProperty
  private String title;

  public AnyType() {
  }

  AnyType(String type, String title) {
    this.type = type;
    this.title = title;
  }

  public String getType() {
    return type;
  }
}
