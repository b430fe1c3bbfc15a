package com.ixsadex.fusion.connector.plugin.api.config;

/**
 * A connector's configuration; T is the connector's own properties type.
 */
public interface ConnectorConfig<T> {

  String id();

  String type();

  CoreProperties coreProperties();

  interface CoreProperties {
    FetchSettings fetchSettings();
  }

  interface FetchSettings {
    int numFetchThreads();
  }
}
