package com.ixsadex.apollo.pipeline;

/**
 * A stage that makes messages by itself and tells when it has finished.
 */
public interface Generator<M, C extends StageConfig> extends Stage<M, C> {
  void setStageOutput(StageOutput<M> stageOutput);

  void onFinished(Runnable finishedRunnable);

  void send(M message, Context context);
}
