/*
 * Base class of stored pipeline definitions. Its type parameter is its own subclass, so newId
 * returns that subclass without a cast at the call site. The stage list and the properties map are
 * live fields handed out by the getters, so callers who change them change the definition itself.
 */
package com.ixsadex.apollo.pipeline;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.ixsadex.apollo.common.objects.Entity;
import com.ixsadex.apollo.pipeline.schema.Annotations;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A stored pipeline: its id, its stages in order and free properties. It is unsafe when one of
 * its stages is.
 */
@JsonIgnoreProperties("additionalProperties")
public abstract class PipelineDefinition<T extends PipelineDefinition<T>> implements Entity {
  @Annotations.SchemaProperty(title = "ID")
  protected String id;

  @Annotations.SchemaProperty(title = "Stages")
  protected List<StageConfig> stages = new ArrayList<>();

  @Annotations.SchemaProperty(title = "Properties")
  protected Map<String, Object> properties = new LinkedHashMap<>();

  @Override
  public String getId() {
    return id;
  }

  public boolean hasId() {
    // An empty id counts as no id at all.
    return id != null && !id.isEmpty();
  }

  /**
   * This definition under another id.
   */
  @SuppressWarnings("unchecked")
  public T newId(String newId) {
    // This changes the id on this object and returns the same object, not a copy.
    this.id = newId;
    return (T) this;
  }

  /**
   * Returns the same list as getStages, hidden from JSON so that the stages are written once,
   * under "stages".
   */
  @JsonIgnore
  public List<StageConfig> getStageConfigurations() {
    return stages;
  }

  public List<StageConfig> getStages() {
    return stages;
  }

  public Map<String, Object> getProperties() {
    return properties;
  }

  @JsonIgnore
  public boolean isUnsafe() {
    // One stage with a non-blank condition makes the whole definition unsafe, while a definition
    // with no stages is not unsafe.
    return stages.stream().anyMatch(StageConfig::isUnsafe);
  }
}
