package com.ixsadex.apollo.pipeline;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.ixsadex.apollo.common.objects.Entity;
import com.ixsadex.apollo.pipeline.schema.Annotations;

/**
 * The configuration of one stage. Its "type" names the stage kind, and the JSON of a stage reads
 * into the configuration class registered under that name. A stage with a script "condition" is
 * unsafe.
 */
@JsonIgnoreProperties("additionalProperties")
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type",
    visible = true, defaultImpl = StageConfig.class)
public class StageConfig implements Entity {
  @Annotations.SchemaProperty(title = "ID", required = true)
  protected String id;

  @Annotations.SchemaProperty(title = "Type", required = true)
  protected String type;

  @Annotations.SchemaProperty(title = "Condition")
  protected Object condition;

  @Override
  public String getId() {
    return id;
  }

  public String getType() {
    return type;
  }

  public Object getCondition() {
    return condition;
  }

  @JsonIgnore
  public boolean isUnsafe() {
    return condition != null && !condition.toString().trim().isEmpty();
  }
}
