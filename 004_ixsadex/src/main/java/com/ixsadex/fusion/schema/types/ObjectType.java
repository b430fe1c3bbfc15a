package com.ixsadex.fusion.schema.types;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The JSON schema of an object, with a schema for each of its properties.
 */
public class ObjectType extends AnyType {

  @JsonProperty
  private final String type = "object";

  @JsonProperty
  private Map<String, AnyType> properties = new LinkedHashMap<>();

  public Map<String, AnyType> getProperties() {
    return properties;
  }

  public ObjectType withProperty(String name, AnyType schema) {
    final ObjectType copy = (ObjectType) copy();
    copy.properties = new LinkedHashMap<>(properties);
    copy.properties.put(name, schema);
    return copy;
  }
}
