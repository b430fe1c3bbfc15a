package com.ixsadex.apollo.pipeline.index;

import com.ixsadex.apollo.pipeline.PipelineDefinition;

/**
 * The definition of one of the service's index pipelines.
 */
public class IndexPipelineDefinition extends PipelineDefinition<IndexPipelineDefinition> {
}
