package com.ixsadex.apollo.pipeline;

/**
 * A stage that answers each message it is given with the messages it sends on.
 */
public interface Processor<M> {
  void process(M message, Context context, StageOutput<M> output) throws Exception;
}
