package com.ixsadex.apollo.pipeline;

import java.util.Map;
import java.util.Optional;

/**
 * Keeps the running pipelines by the id of their definition.
 */
public interface PipelineManager<M> {
  Optional<Pipeline<M>> getPipeline(String pipelineId);

  Pipeline<M> getOrCreatePipeline(String pipelineId, Map<String, String> initialProperties);

  void finalizeJob(String pipelineId);
}
