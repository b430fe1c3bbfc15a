/*
 * Starts the complete service over HTTP: an in-process ZooKeeper, a free port, and system
 * properties for the host, port and var directory. The system is built from ApolloServer.modules()
 * plus a binding for ProbeResource, its lifecycle is started, and its injector is served through
 * Jetty. The tests make raw HTTP requests and check the request-id handling, If-Match parsing and
 * error responses. They also check that the node id file written beside the var directory persists
 * across a rebuild.
 */
package com.ixsadex.apollo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.inject.Module;
import com.ixsadex.apollo.component.ConfigurationComponent;
import com.ixsadex.apollo.component.NodeIdComponent;
import com.ixsadex.apollo.common.error.ComponentError;
import com.ixsadex.apollo.common.error.Errors;
import com.ixsadex.apollo.config.ApolloConfigurationFactory;
import com.ixsadex.apollo.rest.IfMatchHeader;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

import org.apache.curator.test.TestingServer;
import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.slf4j.MDC;

public class ApolloServerTest {
  @ClassRule
  public static TemporaryFolder folder = new TemporaryFolder();

  private static TestingServer zooKeeper;
  private static FusionFactory.FusionSystem system;
  private static Server server;
  private static String base;
  private static File varDir;

  /**
   * A resource of the service, to see what the filter and the If-Match header give it.
   */
  @Path("probe")
  public static class ProbeResource {
    /**
     * Without an If-Match header the value is "-1" in quotes, which toInt reads as -1.
     */
    @GET
    public String probe(@HeaderParam("If-Match") @DefaultValue("\"-1\"") IfMatchHeader ifMatch,
                        @QueryParam("fail") boolean fail) {
      if (fail) {
        // The CONFLICT status set on the error is what the client sees as 409.
        throw new ComponentError(Errors.General, "failed").applyRecommendedHttpStatus(Response.Status.CONFLICT).toRESTError();
      }
      return MDC.get("requestId") + " " + ifMatch.toInt();
    }
  }

  @BeforeClass
  public static void start() throws Exception {
    zooKeeper = new TestingServer();
    int port;
    // Binding to port 0 lets the system choose a free port; the socket is closed so the server can
    // take that port.
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    // The node id file is written to the parent of this directory (var), while serviceId is
    // written inside it.
    varDir = new File(folder.getRoot(), "var/api");
    System.setProperty("zk.connect", zooKeeper.getConnectString());
    System.setProperty("app.host", "127.0.0.1");
    System.setProperty(ServiceInstanceFactory.PORT_KEY, Integer.toString(port));
    System.setProperty("var.dir", varDir.getPath());
    system = createSystem();
    system.getLifecycleManager().start();
    server = ApolloServer.serve(system.getInjector());
    base = "http://127.0.0.1:" + port + "/";
  }

  private static FusionFactory.FusionSystem createSystem() {
    // The list returned by modules() must be mutable, because the probe binding is added to it.
    List<Module> modules = ApolloServer.modules();
    modules.add(binder -> binder.bind(ProbeResource.class));
    return new DefaultFusionFactory().createSystem(new ApolloConfigurationFactory().createConfiguration(), modules);
  }

  @AfterClass
  public static void stop() throws Exception {
    server.stop();
    system.getLifecycleManager().close();
    zooKeeper.close();
  }

  /**
   * Returns {status, body}. For a status of 400 or more the error stream is read, and a null
   * stream gives an empty body.
   */
  private static String[] get(String path, String header, String value) throws Exception {
    HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
    if (header != null) {
      connection.setRequestProperty(header, value);
    }
    int status = connection.getResponseCode();
    try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
      return new String[]{Integer.toString(status), in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8)};
    }
  }

  @Test
  public void servesTheInjectorsResourcesWithTheRequestIdAndIfMatch() throws Exception {
    assertEquals("404", get("no/such/path", null, null)[0]);

    // The fusion-request-id header value becomes the requestId in the MDC.
    assertEquals("abc123 -1", get("probe", "fusion-request-id", "abc123")[1]);
    String[] generated = get("probe", "If-Match", "W/\"7\"")[1].split(" ");
    // Without the header, a requestId made of lowercase letters and digits is generated, and the
    // next request gets a different one.
    assertTrue(generated[0].matches("[0-9a-z]+") && !generated[0].equals("null"));
    assertEquals("7", generated[1]);
    assertNotEquals(generated[0], get("probe", null, null)[1].split(" ")[0]);

    // An If-Match value that is not a number is rejected with 400.
    assertEquals("400", get("probe", "If-Match", "\"seven\"")[0]);
    String[] conflict = get("probe?fail=true", null, null);
    assertEquals("409", conflict[0]);
    // The error body is JSON that names the error type "General".
    assertTrue(conflict[1], conflict[1].contains("\"type\":\"General\""));
  }

  @Test
  public void keepsTheNodeIdAcrossRestarts() throws Exception {
    File nodeIdFile = new File(varDir.getParentFile(), "nodeId");
    String nodeId = new String(Files.readAllBytes(nodeIdFile.toPath()), StandardCharsets.UTF_8);
    // Building and closing a second system must leave the existing nodeId file unchanged.
    createSystem().getLifecycleManager().close();
    assertEquals(nodeId, new String(Files.readAllBytes(nodeIdFile.toPath()), StandardCharsets.UTF_8));
    assertTrue(new File(varDir, "serviceId").isFile());
    // serviceId sits inside var/api and differs from the node id.
    assertNotEquals(nodeId, new String(Files.readAllBytes(new File(varDir, "serviceId").toPath()), StandardCharsets.UTF_8));
  }

  @Test
  public void keepsTheNodeIdBesideARelativeVarDir() throws Exception {
    ConfigurationComponent configuration = new ConfigurationComponent() {
      @Override
      public String getString(String key, String defaultValue) {
        // A relative var.dir of "api" has no parent in its path; the test expects the node id
        // directory to be the working directory (user.dir).
        return "var.dir".equals(key) ? "api" : defaultValue;
      }
    };
    File[] directory = new File[1];
    // init is replaced so that building the component only records getDirectory(); this relies on
    // the constructor calling init.
    new NodeIdComponent(configuration) {
      @Override
      protected void init() {
        directory[0] = getDirectory();
      }
    };
    assertEquals(new File(System.getProperty("user.dir")), directory[0]);
  }
}
