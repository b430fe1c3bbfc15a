/*
 * Starts two service nodes in one JVM on a shared in-process ZooKeeper. Each node has an extra
 * JobResource whose run call is marked Stateful and names the port it ran on. Tests PUT to either
 * node's port and check from the reply which node ran the call, and that an error raised on the
 * owning node reaches the caller with its status.
 */
package com.ixsadex.apollo.service;

import static org.junit.Assert.assertEquals;

import com.google.inject.Injector;
import com.google.inject.Module;
import com.ixsadex.apollo.common.ServiceName;
import com.ixsadex.apollo.common.error.Errors;
import com.ixsadex.apollo.common.error.RESTError;
import com.ixsadex.apollo.component.ConfigurationComponent;
import com.ixsadex.apollo.config.ApolloConfigurationFactory;
import com.ixsadex.apollo.rest.Stateful;
import com.ixsadex.apollo.service.stateful.StatefulJobStoreFactory;
import com.ixsadex.connectors.client.pulsar.StandaloneBroker;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.curator.test.TestingServer;
import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Two service nodes on two ports over one ZooKeeper: a stateful call runs on the node that owns its
 * job.
 */
public class StatefulDispatchTest {
  @ClassRule
  public static TemporaryFolder folder = new TemporaryFolder();

  private static TestingServer zooKeeper;
  private static final List<FusionFactory.FusionSystem> systems = new ArrayList<>();
  private static final List<Server> servers = new ArrayList<>();
  private static int portA, portB;
  /**
   * Injector of the first node, kept so a test can write into its job store directly.
   */
  private static Injector nodeA;

  @Path("/jobs")
  public interface JobClientResource {
    @PUT
    @Path("{id}/run")
    @Produces(MediaType.TEXT_PLAIN)
    String run(@PathParam("id") String id);
  }

  /**
   * A resource with a stateful call that tells where it ran.
   */
  @ServiceName("jobs")
  @Path("/jobs")
  public static class JobResource implements JobClientResource {
    private final ServiceInstanceFactory instance;

    @Inject
    public JobResource(ServiceInstanceFactory instance) {
      this.instance = instance;
    }

    @Override
    @PUT
    @Stateful
    @Path("{id}/run")
    @Produces(MediaType.TEXT_PLAIN)
    public String run(@PathParam("id") String id) {
      // Ids beginning with bad throw a CONFLICT RESTError, giving the tests a known status, 409.
      if (id.startsWith("bad")) {
        throw new RESTError(Response.Status.CONFLICT, Errors.General, "job " + id + " failed");
      }
      // The port comes from the injected ServiceInstanceFactory, so each node names itself.
      return id + " ran on " + instance.getPort();
    }
  }

  @BeforeClass
  public static void start() throws Exception {
    zooKeeper = new TestingServer();
    System.setProperty("zk.connect", zooKeeper.getConnectString());
    System.setProperty("app.host", "127.0.0.1");
    System.setProperty("var.dir", folder.newFolder("var", "api").getPath());
    portA = StandaloneBroker.freePort();
    portB = StandaloneBroker.freePort();
    nodeA = startNode(portA);
    startNode(portB);
  }

  /**
   * A node of the service; the nodes share this JVM's settings, so each is told its own port.
   */
  private static Injector startNode(int port) throws Exception {
    // Modules are added to this list, so ApolloServer.modules must return a list that accepts
    // additions.
    List<Module> modules = ApolloServer.modules();
    modules.add(binder -> {
      binder.bind(JobResource.class);
      // getPort returns the captured port, which is the value JobResource reports.
      binder.bind(ServiceInstanceFactory.class).toInstance(new ServiceInstanceFactory(new ConfigurationComponent()) {
        @Override
        public int getPort() {
          return port;
        }
      });
    });
    FusionFactory.FusionSystem system = new DefaultFusionFactory().createSystem(new ApolloConfigurationFactory().createConfiguration(), modules);
    system.getLifecycleManager().start();
    systems.add(system);
    servers.add(ApolloServer.serve(system.getInjector()));
    return system.getInjector();
  }

  @AfterClass
  public static void stop() throws Exception {
    for (Server server : servers) {
      server.stop();
    }
    for (FusionFactory.FusionSystem system : systems) {
      system.getLifecycleManager().close();
    }
    zooKeeper.close();
  }

  /**
   * Returns the status and the body joined by a space, reading the error stream for 400 and above.
   */
  private static String put(int port, String path) throws Exception {
    HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
    connection.setRequestMethod("PUT");
    int status = connection.getResponseCode();
    try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
      return status + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  @Test
  public void aCallRunsOnTheNodeThatOwnsItsJob() throws Exception {
    // a job that no node owns runs where it is called
    assertEquals("200 j1 ran on " + portA, put(portA, "/jobs/j1/run"));
    assertEquals("200 j1 ran on " + portB, put(portB, "/jobs/j1/run"));
    // the first node to take "_redirect" owns it; the other hands its calls on
    assertEquals("200 _redirect ran on " + portB, put(portB, "/jobs/_redirect/run"));
    assertEquals("200 _redirect ran on " + portB, put(portA, "/jobs/_redirect/run"));
  }

  @Test
  public void theOwnersFailureIsTheCallersAnswer() throws Exception {
    // Writes an owner record into node A's store for the jobs service, with key bad1 and node B's
    // jobs base URL as value. A hands the call to B, whose run throws CONFLICT, and A answers with
    // the same 409.
    nodeA.getInstance(StatefulJobStoreFactory.class).createJobStore("jobs")
        .putItem("bad1", "http://127.0.0.1:" + portB + "/jobs");
    assertEquals("409", put(portA, "/jobs/bad1/run").substring(0, 3));
  }
}
