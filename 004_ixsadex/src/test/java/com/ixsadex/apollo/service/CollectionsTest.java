/*
 * Runs the service in this JVM against Solr in a separate JVM, and checks collections, index
 * profiles and the Solr document validator through HTTP and through the injector. Setup starts an
 * in-process ZooKeeper, launches Solr on it, sets the system properties, builds, starts and serves
 * the system, then waits for the default search cluster. Tests call REST paths through request,
 * which leaves the response text in the shared body field, or take components from the injector
 * directly.
 */
package com.ixsadex.apollo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixsadex.apollo.component.SearchClusterStore;
import com.ixsadex.apollo.component.SolrDocumentValidator;
import com.ixsadex.apollo.config.ApolloConfigurationFactory;
import com.ixsadex.apollo.links.LinkManager;
import com.ixsadex.apollo.names.FusionResource;
import com.ixsadex.apollo.names.FusionResourceType;
import com.ixsadex.apollo.pipeline.schema.validation.ValidationError;
import com.ixsadex.connectors.client.pulsar.StandaloneBroker;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.apache.curator.test.TestingServer;
import org.apache.solr.common.SolrInputDocument;
import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Collections through the service as it is started, on a real SolrCloud (stubs/solr) that the
 * test starts on the service's ZooKeeper.
 */
public class CollectionsTest {
  /**
   * One folder for the whole class holds the Solr log, the Solr home and the service's var
   * directory, and is removed after the class.
   */
  @ClassRule
  public static TemporaryFolder folder = new TemporaryFolder();

  private static TestingServer zooKeeper;
  private static Process solr;
  private static FusionFactory.FusionSystem system;
  private static Server server;
  private static String base;

  @BeforeClass
  public static void start() throws Exception {
    zooKeeper = new TestingServer();
    Path stub = Paths.get("..", "stubs", "solr");
    File log = folder.newFile("solr.log");
    // Solr runs in a child JVM started from the running java binary, with paths relative to the
    // working directory. Its classpath is the compiled classes of stubs/solr plus the entries in
    // target/classpath.txt. Its arguments are a free port, the ZooKeeper connect string, a fresh
    // Solr home and the configset directory. Output and errors both go to solr.log, the place to
    // look when startup fails.
    solr = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
        "-cp", stub.resolve("target/classes") + File.pathSeparator + Files.readString(stub.resolve("target/classpath.txt")).trim(),
        "org.example.parts.solr.SolrLauncher", Integer.toString(StandaloneBroker.freePort()), zooKeeper.getConnectString(),
        folder.newFolder("solr").getPath(), stub.resolve("configset").toString())
        .redirectErrorStream(true).redirectOutput(log).start();
    int port = StandaloneBroker.freePort();
    // System properties are JVM-wide, so these values stay set for later test classes in the same
    // JVM unless those classes set their own.
    System.setProperty("zk.connect", zooKeeper.getConnectString());
    System.setProperty("app.host", "127.0.0.1");
    System.setProperty(ServiceInstanceFactory.PORT_KEY, Integer.toString(port));
    System.setProperty("var.dir", new File(folder.getRoot(), "var/api").getPath());
    // no broker: the CRUD events of these calls are not published
    System.setProperty("pulsar.admin-url", "http://127.0.0.1:" + StandaloneBroker.freePort());
    System.setProperty("pulsar.service-url", "pulsar://127.0.0.1:" + StandaloneBroker.freePort());
    system = new DefaultFusionFactory().createSystem(new ApolloConfigurationFactory().createConfiguration(), ApolloServer.modules());
    system.getLifecycleManager().start();
    server = ApolloServer.serve(system.getInjector());
    base = "http://127.0.0.1:" + port + "/";
    // the default search cluster is stored once its Solr answers
    SearchClusterStore clusters = system.getInjector().getInstance(SearchClusterStore.class);
    // Polls every 500 ms for at most 120 rounds, about 60 seconds, and stops early once the item
    // is present; setup does not fail if it never appears.
    for (int i = 0; i < 120 && !clusters.getItem("default").isPresent(); i++) {
      Thread.sleep(500);
    }
  }

  @AfterClass
  public static void stop() throws Exception {
    // Teardown reverses startup. Jetty stops first, so no request reaches a closing system.
    // waitFor blocks until the Solr JVM has exited, and ZooKeeper closes last because both the
    // service and Solr use it.
    server.stop();
    system.getLifecycleManager().close();
    solr.destroy();
    solr.waitFor();
    zooKeeper.close();
  }

  /**
   * Text of the most recent response; each request overwrites it, and all tests share it, so they
   * must not run concurrently.
   */
  private static String body;

  private static int request(String method, String path, String json) throws Exception {
    return request(method, path, json, "application/json");
  }

  /**
   * Returns the status and stores the response text in body. A non-null json is sent as UTF-8 with
   * the given Content-Type. For status 400 and above getInputStream throws, so the error stream is
   * read instead. That stream can be null, and try-with-resources skips closing a null resource,
   * which leaves body empty.
   */
  private static int request(String method, String path, String json, String type) throws Exception {
    HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
    connection.setRequestMethod(method);
    if (json != null) {
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", type);
      try (OutputStream out = connection.getOutputStream()) {
        out.write(json.getBytes(StandardCharsets.UTF_8));
      }
    }
    int status = connection.getResponseCode();
    try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
      body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
    return status;
  }

  /**
   * Lists Solr's collections through the service's solrAdmin path for the default cluster, asserts
   * 200 and returns the raw JSON.
   */
  private static String solrCollections() throws Exception {
    assertEquals(200, request("GET", "solrAdmin/default/admin/collections?action=LIST&wt=json", null));
    return body;
  }

  @Test
  public void aCollectionIsCreatedInSolrReadAndDeleted() throws Exception {
    assertEquals(200, request("PUT", "collections/books", "{\"id\":\"books\"}"));
    // The first solrCollections call only builds the failure message; both calls make a live
    // request.
    assertTrue(solrCollections(), solrCollections().contains("\"books\""));
    assertEquals(200, request("GET", "collections/books", null));
    assertTrue(body, body.contains("\"searchClusterId\":\"default\""));
    assertEquals(200, request("GET", "collections", null));
    assertTrue(body, body.contains("\"id\":\"books\""));
    assertEquals(200, request("GET", "collections/_schema", null));
    assertTrue(body, body.contains("\"solrParams\""));

    assertEquals(204, request("DELETE", "collections/books", null));
    assertFalse(solrCollections(), solrCollections().contains("\"books\""));
    assertEquals(404, request("GET", "collections/books", null));
  }

  @Test
  public void indexProfilesMapAliasesOfACollectionToPipelines() throws Exception {
    assertEquals(200, request("PUT", "collections/shelf", "{\"id\":\"shelf\"}"));
    // The trailing newline sent here is not in what GET returns, which is exactly p1.
    assertEquals(204, request("PUT", "collections/shelf/index-profiles/main", "p1\n", "text/plain"));
    assertEquals(204, request("PUT", "collections/shelf/index-profiles/other", "p2", "text/plain"));
    assertEquals(200, request("GET", "collections/shelf/index-profiles/main", null));
    assertEquals("p1", body);
    LinkManager links = system.getInjector().getInstance(LinkManager.class);
    // A profile is named collection, hyphen, alias, here shelf-main; storing it gives two links
    // involving it, and deleting it leaves none.
    assertEquals(2, links.getLinksInvolving(FusionResource.create(FusionResourceType.INDEX_PROFILE, "shelf-main")).count());

    assertEquals(204, request("DELETE", "collections/shelf/index-profiles/main", null));
    assertEquals(404, request("GET", "collections/shelf/index-profiles/main", null));
    assertEquals(200, request("GET", "collections/shelf/index-profiles", null));
    assertEquals("{\"other\":\"p2\"}", body);
    assertEquals(0, links.getLinksInvolving(FusionResource.create(FusionResourceType.INDEX_PROFILE, "shelf-main")).count());
    // Deleting the whole set empties the map, and the endpoint still answers 200 with {}.
    assertEquals(204, request("DELETE", "collections/shelf/index-profiles", null));
    assertEquals(200, request("GET", "collections/shelf/index-profiles", null));
    assertEquals("{}", body);
    assertEquals(404, request("GET", "collections/none/index-profiles", null));
  }

  @Test
  public void unknownCollectionsAndSearchClustersAnswer404() throws Exception {
    assertEquals(404, request("GET", "collections/none", null));
    assertEquals(404, request("DELETE", "collections/none", null));
    assertEquals(404, request("GET", "solrAdmin/none/admin/collections?action=LIST", null));
  }

  @Test
  public void theValidatorKeepsOnlyValidNumbersAndMergedFields() throws Exception {
    assertEquals(200, request("PUT", "collections/numbers", "{\"id\":\"numbers\"}"));
    SolrDocumentValidator validator = system.getInjector().getInstance(SolrDocumentValidator.class);
    SolrInputDocument doc = new SolrInputDocument();
    doc.addField("id", "1");
    doc.addField("count_i", "abc");
    doc.addField("count_i", "5");
    doc.addField("count_i", "7");
    doc.addField("big_i", "3000000000");
    doc.addField("x-y", "1");
    doc.addField("x_y", "2");

    // Validates in place with enforcing on. count_i keeps the first value that parses, 5, and
    // attr_count_i_ holds every original value, abc, 5 and 7, with the numbers converted. big_i
    // exceeds the int maximum of 2147483647, so it is removed and its text is kept under
    // attr_big_i_. x-y and x_y end in one attr_x_y_ field holding 2 then 1.
    validator.validateDocument("numbers", doc, null, true, true, null);
    assertEquals(5, doc.getFieldValue("count_i"));
    assertEquals(List.of("abc", 5, 7), List.copyOf(doc.getFieldValues("attr_count_i_")));
    assertNull(doc.getFieldValue("big_i"));
    assertEquals("3000000000", doc.getFieldValue("attr_big_i_"));
    assertEquals(List.of("2", "1"), List.copyOf(doc.getFieldValues("attr_x_y_")));
  }

  @Test
  public void theValidatorRepairsAndReportsFieldsAgainstTheSchema() throws Exception {
    assertEquals(200, request("PUT", "collections/checked", "{\"id\":\"checked\"}"));
    SolrDocumentValidator validator = system.getInjector().getInstance(SolrDocumentValidator.class);
    SolrInputDocument doc = new SolrInputDocument();
    doc.addField("count_i", "12");
    doc.addField("size_i", "big");
    doc.addField("when_dt", "2020-01-02T03:04:05Z");
    doc.addField("odd", 5);
    doc.addField("a-b_s", "x");

    // without enforcing, the problems are reported and the document stays as it is
    List<ValidationError> errors = validator.validateDocument("checked", doc, null, false, true, null);
    // Without enforcing, id stays absent and count_i stays the string 12.
    assertEquals(errors.toString(), 4, errors.size());
    assertNull(doc.getFieldValue("id"));
    assertEquals("12", doc.getFieldValue("count_i"));

    // With enforcing, the same four problems are reported and the document is repaired. A String
    // id is generated and 12 becomes an Integer. size_i's unparsable text moves to attr_size_i_,
    // the Integer in odd becomes the text 5 under attr_odd_, and the hyphen in a-b_s becomes an
    // underscore.
    errors = validator.validateDocument("checked", doc, null, true, true, null);
    assertEquals(errors.toString(), 4, errors.size());
    assertTrue(doc.getFieldValue("id") instanceof String);
    assertEquals(12, doc.getFieldValue("count_i"));
    assertNull(doc.getFieldValue("size_i"));
    assertEquals("big", doc.getFieldValue("attr_size_i_"));
    assertEquals("5", doc.getFieldValue("attr_odd_"));
    assertEquals("x", doc.getFieldValue("a_b_s"));

    // the repaired document indexes
    String json = "[{\"id\":\"" + doc.getFieldValue("id") + "\",\"count_i\":12,\"attr_size_i_\":\"big\",\"a_b_s\":\"x\"}]";
    // Posted through the service's solrAdmin path; commit=true makes the document visible to the
    // select that follows. The posted JSON leaves out when_dt and attr_odd_.
    assertEquals(200, request("POST", "solrAdmin/default/checked/update?commit=true&wt=json", json));
    assertEquals(200, request("GET", "solrAdmin/default/checked/select?q=count_i:12&wt=json", null));
    assertTrue(body, body.contains("\"numFound\":1"));
  }
}
