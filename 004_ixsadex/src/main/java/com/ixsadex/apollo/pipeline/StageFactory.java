package com.ixsadex.apollo.pipeline;

/**
 * Makes the stages of one pipeline kind by their type.
 */
public interface StageFactory<M> {
  Class<? extends StageConfig> getConfigClass(String type);

  Stage<M, ? extends StageConfig> createStage(String type, StageAssistFactoryParams params);
}
