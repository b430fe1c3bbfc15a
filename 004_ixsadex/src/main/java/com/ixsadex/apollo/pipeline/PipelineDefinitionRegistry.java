package com.ixsadex.apollo.pipeline;

import java.util.Optional;

/**
 * The stored pipeline definitions by id.
 */
public interface PipelineDefinitionRegistry {
  Optional<PipelineDefinition> get(String id);
}
