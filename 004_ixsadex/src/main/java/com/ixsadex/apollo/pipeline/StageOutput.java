package com.ixsadex.apollo.pipeline;

/**
 * Where a stage sends the messages it gives.
 */
public interface StageOutput<M> {
  void send(M message, Context context);
}
