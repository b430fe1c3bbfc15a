package com.ixsadex.connectors.plugin;

/**
 * The process that runs the connector side; the host hands it in.
 */
public interface RuntimeContext {

  /**
   * The id of this process, used as client or server id in calls and in topic subscriptions.
   */
  String getId();
}
