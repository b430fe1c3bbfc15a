package com.ixsadex.fusion.connector.plugin.api;

/**
 * A connector plug-in instance.
 */
public interface Connector {

  String getType();
}
