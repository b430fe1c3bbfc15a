/*
 * Checks end to end that a JDBC driver uploaded as a blob to a locally started services server can
 * be loaded by the data source provider of a full system running on a test ZooKeeper, that a query
 * runs through it, and that an equal descriptor gets back the same pool.
 */
package com.ixsadex.apollo.blob.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.google.inject.Module;
import com.ixsadex.apollo.config.ApolloConfigurationFactory;
import com.ixsadex.apollo.service.DefaultFusionFactory;
import com.ixsadex.apollo.service.FusionFactory;
import com.ixsadex.apollo.service.SimpleFusionGuiceContext;
import com.ixsadex.apollo.sql.DataSourceDescriptor;
import com.ixsadex.apollo.sql.DataSourceProvider;
import com.ixsadex.connectors.client.pulsar.StandaloneBroker;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.apache.curator.test.TestingServer;
import org.eclipse.jetty.server.Server;
import org.example.parts.services.PlatformServices;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BlobStoreBackedDataSourceProviderTest {
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void aPoolFromADriverBlobRunsAQuery() throws Exception {
    // The H2 driver must be missing from the test class path, otherwise a working query would
    // prove nothing about loading it from the blob.
    try {
      Class.forName("org.h2.Driver");
      fail("the driver is to come from the blob alone");
    } catch (ClassNotFoundException expected) {
      // not on the class path
    }
    int servicesPort = StandaloneBroker.freePort();
    Server services = PlatformServices.start(servicesPort);
    try (TestingServer zooKeeper = new TestingServer()) {
      // Uploads the driver jar with a PUT tagged as a JDBC driver resource; the jar must already
      // be under target/drivers when the test runs.
      HttpURLConnection upload = (HttpURLConnection) new URL("http://127.0.0.1:" + servicesPort
          + "/blobs/h2.jar/content?resourceType=JDBC_DRIVER").openConnection();
      upload.setRequestMethod("PUT");
      upload.setDoOutput(true);
      upload.setRequestProperty("Content-Type", "application/java-archive");
      upload.getOutputStream().write(Files.readAllBytes(Paths.get("target/drivers/h2.jar")));
      assertEquals(200, upload.getResponseCode());

      // These properties are set before the configuration is created, so the system finds the test
      // ZooKeeper, a temporary working folder and the local services server.
      System.setProperty("zk.connect", zooKeeper.getConnectString());
      System.setProperty("var.dir", folder.newFolder("api").getPath());
      System.setProperty("fusion.url", "http://127.0.0.1:" + servicesPort);
      List<Module> modules = new ArrayList<>(SimpleFusionGuiceContext.defaultModules());
      FusionFactory.FusionSystem system = new DefaultFusionFactory().createSystem(new ApolloConfigurationFactory().createConfiguration(), modules);
      system.getLifecycleManager().start();
      try {
        DataSourceProvider provider = system.getInjector().getInstance(DataSourceProvider.class);
        DataSource dataSource = provider.get(new DataSourceDescriptor("org.h2.Driver", "jdbc:h2:mem:blob", "sa", "", 5));
        // The connection and the result set are both closed by try-with-resources before the
        // identity check below.
        try (Connection connection = dataSource.getConnection(); ResultSet result = connection.createStatement().executeQuery("SELECT 1")) {
          result.next();
          assertEquals(1, result.getInt(1));
        }
        // An equal descriptor must return the very same DataSource instance, not a second pool.
        assertSame(dataSource, provider.get(new DataSourceDescriptor("org.h2.Driver", "jdbc:h2:mem:blob", "sa", "", 5)));
      } finally {
        // Closing in finally stops the system even when an assertion fails, and before the
        // services server is stopped.
        system.getLifecycleManager().close();
      }
    } finally {
      services.stop();
    }
  }
}
