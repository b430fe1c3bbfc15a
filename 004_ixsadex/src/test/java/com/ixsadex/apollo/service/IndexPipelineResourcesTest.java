/*
 * Serves the service over HTTP on an in-process ZooKeeper and checks the endpoints for index
 * pipelines, stage instances, stage schemas and templates. Secret fields are masked in responses
 * and stored with an {AES} prefix. call returns status, body and ETag, so a test can send the ETag
 * back in If-Match. stored reads the raw node through the injector's Curator client to show what
 * was persisted. The last test builds an IndexPipelineManager directly, without the server, to
 * follow a pipeline from creation into history.
 */
package com.ixsadex.apollo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.codahale.metrics.MetricRegistry;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixsadex.apollo.component.ConfigurationComponent;
import com.ixsadex.apollo.component.CuratorComponent;
import com.ixsadex.apollo.config.ApolloConfigurationFactory;
import com.ixsadex.apollo.pipeline.Pipeline;
import com.ixsadex.apollo.pipeline.PipelineStatus;
import com.ixsadex.apollo.pipeline.index.IndexPipelineDefinition;
import com.ixsadex.apollo.pipeline.index.IndexPipelineManager;
import com.ixsadex.apollo.pipeline.index.IndexStageFactory;
import com.netflix.config.ConfigurationManager;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.apache.curator.test.TestingServer;
import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The index pipelines, their stages and templates through HTTP, as the service serves them over
 * ZooKeeper.
 */
public class IndexPipelineResourcesTest {
  @ClassRule
  public static TemporaryFolder folder = new TemporaryFolder();

  private static TestingServer zooKeeper;
  private static FusionFactory.FusionSystem system;
  private static Server server;
  private static String base;

  @BeforeClass
  public static void start() throws Exception {
    zooKeeper = new TestingServer();
    int port;
    // Port 0 lets the OS pick a free port; the socket is closed before the service binds that
    // port.
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    System.setProperty("zk.connect", zooKeeper.getConnectString());
    System.setProperty("app.host", "127.0.0.1");
    System.setProperty(ServiceInstanceFactory.PORT_KEY, Integer.toString(port));
    System.setProperty("var.dir", new File(folder.getRoot(), "var/api").getPath());
    system = new DefaultFusionFactory().createSystem(new ApolloConfigurationFactory().createConfiguration(), ApolloServer.modules());
    system.getLifecycleManager().start();
    server = ApolloServer.serve(system.getInjector());
    base = "http://127.0.0.1:" + port + "/";
  }

  @AfterClass
  public static void stop() throws Exception {
    server.stop();
    system.getLifecycleManager().close();
    zooKeeper.close();
  }

  /**
   * Status, body and ETag of a request.
   */
  private static String[] call(String method, String path, String body, String ifMatch) throws Exception {
    HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
    connection.setRequestMethod(method);
    // If-Match is sent only when given, so null makes an unconditional request.
    if (ifMatch != null) {
      connection.setRequestProperty("If-Match", ifMatch);
    }
    if (body != null) {
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "application/json");
      try (OutputStream out = connection.getOutputStream()) {
        out.write(body.getBytes(StandardCharsets.UTF_8));
      }
    }
    int status = connection.getResponseCode();
    try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
      // Element 0 is the status as text, 1 the body or empty text when an error response has no
      // stream, and 2 the ETag header or null.
      return new String[] {Integer.toString(status), in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8),
          connection.getHeaderField("ETag")};
    }
  }

  /**
   * Reads the bytes at a ZooKeeper path through the service's own Curator client, so a check sees
   * what was written rather than what the API returns.
   */
  private static String stored(String path) throws Exception {
    return new String(system.getInjector().getInstance(CuratorComponent.class).getFramework().getData().forPath(path),
        StandardCharsets.UTF_8);
  }

  @Test
  public void pipelineLifecycleKeepsSecretsEncryptedAndRedacted() throws Exception {
    String pipeline = "{\"id\":\"p1\",\"stages\":[{\"id\":\"s1\",\"type\":\"pass-through\",\"password\":\"hunter2\"},"
        + "{\"id\":\"s2\",\"type\":\"pass-through\"}]}";
    String[] created = call("POST", "index-pipelines", pipeline, null);
    assertEquals(created[1], "200", created[0]);
    // The response shows the password as eight asterisks; the stored node holds an {AES}-prefixed
    // value and no plain text.
    assertTrue(created[1], created[1].contains("\"password\":\"********\""));
    assertTrue(stored("/index-pipelines/p1").contains("\"password\":\"{AES}"));
    assertFalse(stored("/index-pipelines/p1").contains("hunter2"));

    String[] read = call("GET", "index-pipelines/p1", null, null);
    assertEquals("200", read[0]);
    assertFalse(read[1].contains("hunter2"));
    assertFalse(call("GET", "index-pipelines", null, null)[1].contains("hunter2"));

    // The masked read is reused as the update body; the replace changes it only if the response
    // holds an empty properties object written exactly this way.
    String redacted = read[1].replace("\"properties\":{}", "\"properties\":{\"note\":\"v2\"}");
    // A non-matching If-Match, the quoted 7, gives 409; the ETag from the read then lets the same
    // body through.
    assertEquals("409", call("PUT", "index-pipelines/p1", redacted, "\"7\"")[0]);
    String[] updated = call("PUT", "index-pipelines/p1", redacted, read[2]);
    assertEquals(updated[1], "200", updated[0]);
    String storedAfterUpdate = stored("/index-pipelines/p1");
    // The note is stored and the password is still an {AES} value, so sending back the asterisks
    // did not replace the secret.
    assertTrue(storedAfterUpdate, storedAfterUpdate.contains("v2") && storedAfterUpdate.contains("\"password\":\"{AES}"));
    // An id in the body that differs from the path, p9 against p1, gives 400 even with no
    // If-Match.
    assertEquals("400", call("PUT", "index-pipelines/p1", redacted.replace("\"p1\"", "\"p9\""), null)[0]);

    assertEquals("204", call("PUT", "index-pipelines/p1/refresh", null, null)[0]);
    IndexPipelineManager manager = system.getInjector().getInstance(IndexPipelineManager.class);
    assertEquals(2, manager.getPipeline("p1").get().getStages().size());

    assertEquals("204", call("DELETE", "index-pipelines/p1", null, null)[0]);
    assertFalse(manager.getPipeline("p1").isPresent());
    assertEquals("404", call("GET", "index-pipelines/p1", null, null)[0]);
  }

  @Test
  public void unsafePipelineIsForbiddenInManagedMode() throws Exception {
    String unsafe = "{\"id\":\"u1\",\"stages\":[{\"id\":\"s1\",\"type\":\"pass-through\",\"condition\":\"true\"}]}";
    // The managed flag lives in the process-wide Archaius configuration, so finally resets it and
    // other tests in this JVM do not run in managed mode.
    ConfigurationManager.getConfigInstance().setProperty(ConfigurationComponent.MANAGED_KEY, true);
    try {
      // While managed, a stage with a condition is refused with 403 on both create and update;
      // after the reset the same body is accepted.
      assertEquals("403", call("POST", "index-pipelines", unsafe, null)[0]);
      assertEquals("403", call("PUT", "index-pipelines/u1", unsafe, null)[0]);
    } finally {
      ConfigurationManager.getConfigInstance().setProperty(ConfigurationComponent.MANAGED_KEY, false);
    }
    assertEquals("200", call("POST", "index-pipelines", unsafe, null)[0]);
  }

  @Test
  public void stageSchemasAndInstances() throws Exception {
    String schema = call("GET", "index-stages/schema/pass-through", null, null)[1];
    // The pass-through schema gives password the secret hint and requires id and type.
    assertTrue(schema, schema.contains("\"password\":{\"hints\":[\"secret\"]") && schema.contains("\"required\":[\"id\",\"type\"]"));
    assertEquals("404", call("GET", "index-stages/schema/nope", null, null)[0]);

    String[] created = call("POST", "index-stages/instances", "{\"id\":\"st1\",\"type\":\"pass-through\",\"password\":\"s3cret\"}", null);
    assertEquals(created[1], "200", created[0]);
    assertTrue(created[1].contains("\"password\":\"********\""));
    assertTrue(stored("/index-stages/st1").contains("\"password\":\"{AES}"));
    assertTrue(call("GET", "index-stages/instances/st1", null, null)[1].contains("\"password\":\"********\""));
    assertFalse(call("GET", "index-stages/instances?type=pass-through", null, null)[1].contains("s3cret"));
    // An unknown stage type and a missing id are both rejected with 400.
    assertEquals("400", call("POST", "index-stages/instances", "{\"id\":\"st2\",\"type\":\"nope\"}", null)[0]);
    assertEquals("400", call("POST", "index-stages/instances", "{\"type\":\"pass-through\"}", null)[0]);
    assertEquals("204", call("DELETE", "index-stages/instances/st1", null, null)[0]);
    assertEquals("404", call("GET", "index-stages/instances/st1", null, null)[0]);
  }

  @Test
  public void templatesComeWithTheirIds() throws Exception {
    String[] template = call("GET", "index-pipeline-templates/pass-through", null, null);
    assertEquals("200", template[0]);
    assertTrue(template[1], template[1].startsWith("{\"id\":\"pass-through\""));
    assertEquals("404", call("GET", "index-pipeline-templates/nope", null, null)[0]);
  }

  @Test
  public void stoppedPipelineIsFinalizedIntoHistory() {
    // The lookup returns this one definition for any id. Because it is the same object, the stage
    // added below is seen when the pipeline is first built.
    IndexPipelineDefinition definition = new IndexPipelineDefinition().newId("h1");
    IndexPipelineManager manager = new IndexPipelineManager(id -> Optional.of(definition), new MetricRegistry(),
        new IndexStageFactory(new ObjectMapper()), new ConfigurationComponent());
    definition.getStages().addAll(new ObjectMapper().convertValue(Collections.singletonList(
        Collections.singletonMap("type", "pass-through")), new com.fasterxml.jackson.core.type.TypeReference<List<com.ixsadex.apollo.pipeline.StageConfig>>() {}));
    Pipeline<Object> pipeline = manager.getOrCreatePipeline("h1", Collections.emptyMap());
    // A second call for the same id returns an equal pipeline instead of building another.
    assertEquals(pipeline, manager.getOrCreatePipeline("h1", Collections.emptyMap()));

    // Stopping removes the live pipeline and leaves one STOPPED status in history, whose id is not
    // h1.
    pipeline.maybeStop();
    assertFalse(manager.getPipeline("h1").isPresent());
    List<PipelineStatus> history = manager.getHistoricalJobs("h1");
    assertEquals(1, history.size());
    assertEquals(Pipeline.State.STOPPED, history.get(0).getState());
    assertFalse(history.get(0).getId().equals("h1"));
  }
}
