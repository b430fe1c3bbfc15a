package com.ixsadex.apollo.pipeline;

import java.util.List;

/**
 * A running pipeline: its stages made from a stored definition. {@link #getPipelineId()} is the id
 * of that definition, under which the manager keeps it; {@link #getId()} is the run's own id.
 */
public interface Pipeline<M> {
  enum State {
    RUNNING, STOPPED, FINISHED, FAILED
  }

  String getId();

  String getPipelineId();

  List<Stage<M, ? extends StageConfig>> getStages();

  State getState();

  /**
   * Stops a running pipeline; the listeners of STOPPED are told.
   */
  void maybeStop();

  /**
   * The listener runs each time the pipeline reaches one of the states.
   */
  void addStateListener(Runnable listener, State... states);
}
