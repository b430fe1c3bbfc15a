/*
 * Connects plugin lifecycle callbacks to the connector registry: a starting connector is
 * registered and a stopping one is unregistered, each logged with its type. The handler keeps no
 * state of its own, so duplicate or unknown connectors are dealt with by the registry.
 */
package com.ixsadex.connectors.client;

import com.ixsadex.connectors.client.api.ConnectorRegistry;
import com.ixsadex.fusion.connector.plugin.api.Connector;
import com.ixsadex.fusion.plugin.handler.PluginModuleHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectorPluginHandler implements PluginModuleHandler {

  private static final Logger logger = LoggerFactory.getLogger(ConnectorPluginHandler.class);
  private final ConnectorRegistry<Connector> connectorRegistry;

  public ConnectorPluginHandler(ConnectorRegistry<Connector> connectorRegistry) {
    this.connectorRegistry = connectorRegistry;
  }

  @Override
  public void handleStart(Connector connector) {
    logger.info("Starting connector.type={}", connector.getType());
    connectorRegistry.register(connector);
  }

  @Override
  public void handleStop(Connector connector) {
    logger.info("Stopping connector.type={}", connector.getType());
    connectorRegistry.unregister(connector);
  }
}
