package com.ixsadex.apollo.pipeline;

/**
 * An unchecked failure while a pipeline or one of its clients runs.
 */
public class PipelineRuntimeException extends RuntimeException {
  public PipelineRuntimeException(String message, Throwable cause) {
    super(message, cause);
  }
}
