/*
 * Maps stage type names to their configuration classes and builds stages; pass-through is the only
 * known type. The constructor registers each configuration class as a named Jackson subtype on the
 * injected mapper, so stage JSON that carries that type name reads into its class. The module's
 * store providers take this factory as an argument for this reason.
 */
package com.ixsadex.apollo.pipeline.index;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.jsontype.NamedType;
import com.ixsadex.apollo.pipeline.Stage;
import com.ixsadex.apollo.pipeline.StageAssistFactoryParams;
import com.ixsadex.apollo.pipeline.StageConfig;
import com.ixsadex.apollo.pipeline.StageFactory;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Makes the stages of the index pipelines; the JSON of a stage of a known type reads into its
 * configuration class.
 */
@Singleton
public class IndexStageFactory implements StageFactory<Object> {
  private static final Map<String, Class<? extends StageConfig>> CONFIG_CLASSES =
      Collections.singletonMap(PassThroughStage.TYPE, PassThroughStage.Config.class);
  public static final Set<String> STAGE_TYPES = CONFIG_CLASSES.keySet();

  @Inject
  public IndexStageFactory(ObjectMapper mapper) {
    CONFIG_CLASSES.forEach((type, configClass) -> mapper.registerSubtypes(new NamedType(configClass, type)));
  }

  @Override
  public Class<? extends StageConfig> getConfigClass(String type) {
    return CONFIG_CLASSES.get(type);
  }

  @Override
  public Stage<Object, ? extends StageConfig> createStage(String type, StageAssistFactoryParams params) {
    // Any other type, null included, fails here, while getConfigClass just returns null for it.
    if (!PassThroughStage.TYPE.equals(type)) {
      throw new IllegalArgumentException("Unknown stage type " + type);
    }
    return new PassThroughStage(params);
  }
}
