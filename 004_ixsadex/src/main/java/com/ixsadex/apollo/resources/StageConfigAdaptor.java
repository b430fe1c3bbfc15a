/*
 * Wraps a StageConfig as a map entity of the given type, over an empty map, so the entity's id
 * comes only from the stage config.
 */
package com.ixsadex.apollo.resources;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.ixsadex.apollo.common.objects.MapEntityAdaptor;
import com.ixsadex.apollo.names.FusionResourceType;
import com.ixsadex.apollo.pipeline.StageConfig;

import java.util.Collections;

/**
 * A stage's configuration as an entity of a resource type, for the CRUD strategies.
 */
public class StageConfigAdaptor extends MapEntityAdaptor {
  private final StageConfig stageConfig;

  public StageConfigAdaptor(StageConfig stageConfig, FusionResourceType type) {
    super(Collections.emptyMap(), type);
    this.stageConfig = stageConfig;
  }

  @JsonIgnore
  public StageConfig get() {
    // JsonIgnore keeps the wrapped config out of the adaptor's own JSON form.
    return stageConfig;
  }

  @Override
  public String getId() {
    return stageConfig.getId();
  }
}
