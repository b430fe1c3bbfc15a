package com.ixsadex.apollo.pipeline;

/**
 * A stage that holds resources between its start and its stop.
 */
public interface Lifecycle {
  void start();

  void stop();
}
