package com.ixsadex.apollo.pipeline;

/**
 * What is kept of a pipeline's run once it has stopped, finished or failed.
 */
public class PipelineStatus {
  private final String id;
  private final String pipelineId;
  private final Pipeline.State state;

  private PipelineStatus(String id, String pipelineId, Pipeline.State state) {
    this.id = id;
    this.pipelineId = pipelineId;
    this.state = state;
  }

  public static PipelineStatus create(Pipeline<?> pipeline) {
    return new PipelineStatus(pipeline.getId(), pipeline.getPipelineId(), pipeline.getState());
  }

  public String getId() {
    return id;
  }

  public String getPipelineId() {
    return pipelineId;
  }

  public Pipeline.State getState() {
    return state;
  }
}
