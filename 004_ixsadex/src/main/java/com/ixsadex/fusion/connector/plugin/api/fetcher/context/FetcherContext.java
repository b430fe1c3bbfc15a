/*
 * Describes what a fetcher is started or stopped with, and gives a plain holder for the stop case.
 */
package com.ixsadex.fusion.connector.plugin.api.fetcher.context;

import com.ixsadex.fusion.connector.plugin.api.config.ConnectorConfig;

/**
 * What a fetcher is started or stopped with: the config, the job run and the request.
 */
public interface FetcherContext {

  ConnectorConfig getConnectorConfig();

  JobRunInfo getJobRunInfo();

  RequestInfo getRequestInfo();

  /**
   * Both info types declare no members; they only mark the values a context carries.
   */
  interface JobRunInfo {
  }

  interface RequestInfo {
  }

  interface StartContext extends FetcherContext {
  }

  interface StopContext extends FetcherContext {
  }

  /**
   * Holds the three values exactly as passed, with no null checks or copying, and returns them
   * unchanged; the config keeps the raw ConnectorConfig type, so its properties type is not
   * tracked.
   */
  class DefaultStopContext implements StopContext {
    private final ConnectorConfig connectorConfig;
    private final JobRunInfo jobRunInfo;
    private final RequestInfo requestInfo;

    public DefaultStopContext(ConnectorConfig connectorConfig, JobRunInfo jobRunInfo, RequestInfo requestInfo) {
      this.connectorConfig = connectorConfig;
      this.jobRunInfo = jobRunInfo;
      this.requestInfo = requestInfo;
    }

    @Override
    public ConnectorConfig getConnectorConfig() {
      return connectorConfig;
    }

    @Override
    public JobRunInfo getJobRunInfo() {
      return jobRunInfo;
    }

    @Override
    public RequestInfo getRequestInfo() {
      return requestInfo;
    }
  }
}
