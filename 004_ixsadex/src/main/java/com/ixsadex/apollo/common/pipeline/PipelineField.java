/*
 * Holds one named value of a document field plus string metadata; Jackson builds it from "name"
 * and "value", and the metadata getter returns the live map, so entries are added through it, as
 * PipelineDocument.renameField does when copying a field.
 */
package com.ixsadex.apollo.common.pipeline;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One value of a document's field, with metadata about it.
 */
public class PipelineField {
  private final String name;
  private final Object value;
  private final Map<String, String> metadata = new LinkedHashMap<>();

  @JsonCreator
  public PipelineField(@JsonProperty("name") String name, @JsonProperty("value") Object value) {
    this.name = name;
    this.value = value;
  }

  @JsonProperty("name")
  public String getName() {
    return name;
  }

  @JsonProperty("value")
  public Object getValue() {
    return value;
  }

  @JsonProperty("metadata")
  public Map<String, String> getMetadata() {
    return metadata;
  }

  public String getMetadata(String key) {
    return metadata.get(key);
  }

  /**
   * The value as the text whose words are indexed.
   */
  public String asAnnotatedText() {
    // String.valueOf gives "null" for a null value and the value's toString otherwise, e.g. 42
    // becomes "42".
    return String.valueOf(value);
  }
}
