package com.ixsadex.connectors.grpc.connector;

import com.ixsadex.fusion.connector.plugin.api.config.ConnectorConfig;
import com.ixsadex.fusion.proto.connectors.common.CommonProtos;

import reactor.core.scheduler.Schedulers;

/**
 * Turns the connector config that comes in a message into the plug-in API's config.
 */
public final class ConfigConverter {

  private ConfigConverter() {
  }

  /**
   * The message carries no fetch settings, so fetches run on as many threads as the default
   * parallelism.
   */
  public static ConnectorConfig<Void> toConnectorConfig(CommonProtos.ConnectorConfig config) {
    return new Converted(config.getId(), config.getType(), Schedulers.DEFAULT_POOL_SIZE);
  }

  private record Converted(String id, String type, int numFetchThreads)
      implements ConnectorConfig<Void>, ConnectorConfig.CoreProperties, ConnectorConfig.FetchSettings {

    @Override
    public CoreProperties coreProperties() {
      return this;
    }

    @Override
    public FetchSettings fetchSettings() {
      return this;
    }
  }
}
