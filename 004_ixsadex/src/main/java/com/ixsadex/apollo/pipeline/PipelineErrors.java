/*
 * Error types a pipeline reports, from unsafe definitions to unknown stages.
 */
package com.ixsadex.apollo.pipeline;

import com.ixsadex.apollo.common.error.ErrorType;

public enum PipelineErrors implements ErrorType {
  PipelineRuntimeError, PipelineUnsafeError, Unknown, UnknownPipeline, UnknownStage, UnknownStageType
}
