/*
 * Starts the service on an in-process ZooKeeper, a Pulsar broker and a PlatformServices server on
 * its own port, then sends app CRUD events to crud-events/submit and checks their effects. The
 * checks cover constraints in the injector's store, objects on the services server, Pulsar
 * namespaces and the event on the CRUD events topic. Setup sets fusion.url and the Pulsar URLs so
 * the service reaches these same servers.
 */
package com.ixsadex.apollo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.inject.Key;
import com.google.inject.TypeLiteral;
import com.ixsadex.apollo.config.ApolloConfigurationFactory;
import com.ixsadex.apollo.orchestrator.constraints.Constraint;
import com.ixsadex.apollo.store.ItemReadWriteStore;
import com.ixsadex.connectors.client.pulsar.StandaloneBroker;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.apache.curator.test.TestingServer;
import org.apache.pulsar.client.admin.PulsarAdmin;
import org.apache.pulsar.client.api.Message;
import org.apache.pulsar.client.api.MessageId;
import org.apache.pulsar.client.api.PulsarClient;
import org.apache.pulsar.client.api.Reader;
import org.apache.pulsar.client.api.Schema;
import org.eclipse.jetty.server.Server;
import org.example.parts.services.PlatformServices;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * CRUD events through the service as it is started: ZooKeeper, the real Pulsar broker and the
 * stand-in of the platform's other services.
 */
public class CrudEventResourceTest {
  @ClassRule
  public static TemporaryFolder folder = new TemporaryFolder();

  private static TestingServer zooKeeper;
  private static StandaloneBroker broker;
  private static Server services;
  private static FusionFactory.FusionSystem system;
  private static Server server;
  private static String base;
  /**
   * Root URL of the PlatformServices server; the objects the service creates for an app are looked
   * up under it.
   */
  private static String servicesBase;

  @BeforeClass
  public static void start() throws Exception {
    zooKeeper = new TestingServer();
    broker = StandaloneBroker.start();
    int servicesPort = StandaloneBroker.freePort(), port = StandaloneBroker.freePort();
    services = PlatformServices.start(servicesPort);
    servicesBase = "http://127.0.0.1:" + servicesPort + "/";
    System.setProperty("zk.connect", zooKeeper.getConnectString());
    System.setProperty("app.host", "127.0.0.1");
    System.setProperty(ServiceInstanceFactory.PORT_KEY, Integer.toString(port));
    System.setProperty("var.dir", new File(folder.getRoot(), "var/api").getPath());
    // Sends the service's requests for other services to the PlatformServices server, so the
    // collections, pipelines and jobs it creates can be checked there.
    System.setProperty("fusion.url", servicesBase);
    System.setProperty("pulsar.admin-url", broker.adminUrl);
    System.setProperty("pulsar.service-url", broker.brokerUrl);
    system = new DefaultFusionFactory().createSystem(new ApolloConfigurationFactory().createConfiguration(), ApolloServer.modules());
    system.getLifecycleManager().start();
    server = ApolloServer.serve(system.getInjector());
    base = "http://127.0.0.1:" + port + "/";
  }

  @AfterClass
  public static void stop() throws Exception {
    // Stops in reverse order of startup, with ZooKeeper last because the service uses it until it
    // is closed.
    server.stop();
    system.getLifecycleManager().close();
    services.stop();
    broker.close();
    zooKeeper.close();
  }

  /**
   * Returns only the status; getResponseCode does not throw on 4xx or 5xx, and the body is never
   * read.
   */
  private static int request(String method, String url, String body) throws Exception {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    connection.setRequestMethod(method);
    if (body != null) {
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "application/json");
      try (OutputStream out = connection.getOutputStream()) {
        out.write(body.getBytes(StandardCharsets.UTF_8));
      }
    }
    return connection.getResponseCode();
  }

  /**
   * Builds an APP event with objectId app; the type is inserted unchecked, so an unknown value
   * reaches the service as given.
   */
  private static int submit(String type, String app) throws Exception {
    return request("POST", base + "crud-events/submit",
        "{\"objectId\":\"" + app + "\",\"type\":\"" + type + "\",\"fusionResourceType\":\"APP\",\"entity\":{\"name\":\"Shop\"}}");
  }

  @Test
  public void anAppIsCreatedWithItsObjectsAndDeletedWithThem() throws Exception {
    // The anonymous TypeLiteral subclass keeps the generic argument at runtime, so Guice can find
    // the binding for ItemReadWriteStore of Constraint.
    ItemReadWriteStore<Constraint> constraints = system.getInjector().getInstance(Key.get(new TypeLiteral<ItemReadWriteStore<Constraint>>() {}));
    try (PulsarAdmin admin = PulsarAdmin.builder().serviceHttpUrl(broker.adminUrl).build();
         PulsarClient client = PulsarClient.builder().serviceUrl(broker.brokerUrl).build()) {
      // The _shared group is created first; the last check of the delete shows that it survives
      // the app's removal.
      assertEquals(200, request("POST", servicesBase + "groups", "{\"id\":\"_shared\"}"));
      assertEquals(204, submit("CREATE", "shop"));

      // Constraint ids join AppEventListener, the action, the step and the object names with
      // colons. A create step ends in the app; a delete step ends in the object and the app, as in
      // delete-collection:shop_user_prefs:shop.
      assertTrue(constraints.getItem("AppEventListener:create-app:create-collection:shop").isPresent());
      for (String object : new String[] {"collections/shop", "collections/shop_user_prefs", "collections/shop_job_reports",
          "collections/shop_query_rewrite", "collections/shop_query_rewrite_staging", "index-pipelines/shop",
          "query-pipelines/shop", "spark-jobs/shop"}) {
        assertEquals(object, 200, request("GET", servicesBase + object, null));
      }
      assertTrue(admin.namespaces().getNamespaces("fusion").contains("fusion/shop"));
      // Starts at the earliest message so the event published before the reader existed is still
      // read; readNext waits at most 30 seconds.
      try (Reader<byte[]> events = client.newReader(Schema.BYTES).topic("persistent://fusion/_system/_fusion_crud_events")
          .startMessageId(MessageId.earliest).create()) {
        Message<byte[]> event = events.readNext(30, TimeUnit.SECONDS);
        String json = new String(event.getValue(), StandardCharsets.UTF_8);
        assertTrue(json, json.contains("\"objectId\":\"shop\"") && json.contains("\"type\":\"CREATE\""));
      }

      // The delete swaps the create-collection constraint for a delete one. It removes the
      // collection, the Spark job, the namespace and the publish-to-indexing constraint, and the
      // shared group stays.
      assertEquals(204, submit("DELETE", "shop"));

      assertFalse(constraints.getItem("AppEventListener:create-app:create-collection:shop").isPresent());
      assertTrue(constraints.getItem("AppEventListener:delete-app:delete-collection:shop:shop").isPresent());
      assertEquals(404, request("GET", servicesBase + "collections/shop", null));
      assertEquals(404, request("GET", servicesBase + "spark-jobs/shop", null));
      assertFalse(admin.namespaces().getNamespaces("fusion").contains("fusion/shop"));
      assertFalse(constraints.getItem("AppEventListener:create-app:publish-to-indexing:shop").isPresent());
      assertEquals(200, request("GET", servicesBase + "groups/_shared", null));

      // created again: the delete constraints of its objects are dropped
      assertEquals(204, submit("CREATE", "shop"));
      assertFalse(constraints.getItem("AppEventListener:delete-app:delete-collection:shop:shop").isPresent());
      assertFalse(constraints.getItem("AppEventListener:delete-app:delete-collection:shop_user_prefs:shop").isPresent());
      assertFalse(constraints.getItem("AppEventListener:delete-app:delete-index_pipeline:shop:shop").isPresent());
      assertEquals(200, request("GET", servicesBase + "collections/shop", null));
    }
  }

  @Test
  public void anUnknownEventTypeIsABadRequest() throws Exception {
    assertEquals(400, submit("RENAME", "shop"));
  }
}
