/*
 * Callbacks that receive a Connector plugin instance on start and on stop.
 */
package com.ixsadex.fusion.plugin.handler;

import com.ixsadex.fusion.connector.plugin.api.Connector;

public interface PluginModuleHandler {
    void handleStart(final Connector pluginInstance);
    void handleStop(final Connector pluginInstance);
}
