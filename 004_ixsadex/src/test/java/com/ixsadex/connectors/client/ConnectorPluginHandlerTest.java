/*
 * Checks that the plug-in handler passes each started connector to the registry it was given and
 * removes it again on stop. The registry records connector types in a set. Two connectors, written
 * as lambdas that return their type, are started and then stopped one at a time, so each step
 * shows in the set.
 */
package com.ixsadex.connectors.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixsadex.connectors.client.api.ConnectorRegistry;
import com.ixsadex.fusion.connector.plugin.api.Connector;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class ConnectorPluginHandlerTest {

  @Test
  public void startRegistersAndStopUnregisters() {
    Set<String> registered = new HashSet<>();
    ConnectorPluginHandler handler = new ConnectorPluginHandler(new ConnectorRegistry<Connector>() {
      @Override
      public void register(Connector item) {
        registered.add(item.getType());
      }

      @Override
      public void unregister(Connector item) {
        registered.remove(item.getType());
      }
    });
    Connector web = () -> "web";
    Connector files = () -> "files";

    handler.handleStart(web);
    handler.handleStart(files);
    assertEquals(Set.of("web", "files"), registered);
    handler.handleStop(web);
    assertEquals(Set.of("files"), registered);
    handler.handleStop(files);
    assertTrue(registered.isEmpty());
  }
}
