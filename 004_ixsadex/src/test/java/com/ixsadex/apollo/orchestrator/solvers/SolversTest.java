/*
 * Runs each orchestrator constraint solver against the platform services server started in-process
 * on a free port (up). Each solver is also run against a URL where nothing listens (down). Most
 * tests follow the same pattern: getState gives UNSATISFIED, trySolve gives SATISFIED, getState
 * then gives SATISFIED, and the down platform gives ERROR. One services server is shared by the
 * whole class, so objects created in one test, such as the APP context, remain for the others.
 * PublishConstraintSolver differs from the rest: against down it throws ServiceException instead
 * of returning ERROR.
 */
package com.ixsadex.apollo.orchestrator.solvers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixsadex.apollo.client.FusionClient;
import com.ixsadex.apollo.common.jackson.ObjectMapperFactory;
import com.ixsadex.apollo.common.models.Collection;
import com.ixsadex.apollo.common.models.external.ExternalIntegrationComponent;
import com.ixsadex.apollo.common.models.external.IndexPipelineClient;
import com.ixsadex.apollo.common.models.external.IndexPipelineDefinition;
import com.ixsadex.apollo.common.models.external.ServiceException;
import com.ixsadex.apollo.common.models.jobs.config.JobConfig;
import com.ixsadex.apollo.component.ClientComponent;
import com.ixsadex.apollo.component.ConfigurationComponent;
import com.ixsadex.apollo.links.Link;
import com.ixsadex.apollo.links.LinkType;
import com.ixsadex.apollo.names.FusionResource;
import com.ixsadex.apollo.names.FusionResourceType;
import com.ixsadex.apollo.orchestrator.constraints.Constraint;
import com.ixsadex.apollo.orchestrator.constraints.ConstraintState;
import com.ixsadex.apollo.orchestrator.constraints.EnsureCollectionFeatureConstraint;
import com.ixsadex.apollo.orchestrator.constraints.EnsureJobScheduleConstraint;
import com.ixsadex.apollo.orchestrator.constraints.EnsureLinkConstraint;
import com.ixsadex.apollo.orchestrator.constraints.EnsureObjectConstraint;
import com.ixsadex.apollo.orchestrator.constraints.ObjectNonExistenceConstraint;
import com.ixsadex.apollo.orchestrator.constraints.PublishConstraint;
import com.ixsadex.apollo.startup.DependencyManager;
import com.ixsadex.connectors.client.pulsar.StandaloneBroker;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jetty.server.Server;
import org.example.parts.services.PlatformServices;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each solver against the stand-in of the platform's other services, and against none.
 */
public class SolversTest {
  /**
   * This one mapper turns model objects into maps for constraint bodies and round-trips
   * constraints through JSON.
   */
  private static final ObjectMapper MAPPER = ObjectMapperFactory.create();
  /**
   * This is the app whose context created objects are placed in, and the source of the link in
   * ensureLinkAddsTheLink.
   */
  private static final FusionResource APP = FusionResource.create(FusionResourceType.APP, "shop");

  private static Server services;
  private static Platform up;
  private static Platform down;

  /** The clients of the services at one URL. */
  private static final class Platform {
    final FusionClient fusionClient;
    final ExternalIntegrationComponent external;

    /**
     * The overridden configuration answers FusionClient.URL_KEY with the given url and gives every
     * other key its caller's default. Both clients are built from this same configuration.
     */
    Platform(String url) {
      ConfigurationComponent configuration = new ConfigurationComponent() {
        @Override
        public String getString(String key, String defaultValue) {
          return FusionClient.URL_KEY.equals(key) ? url : defaultValue;
        }
      };
      fusionClient = new FusionClient(configuration);
      external = new ExternalIntegrationComponent(new ClientComponent(configuration), null, new DependencyManager());
    }
  }

  @BeforeClass
  public static void start() throws Exception {
    // The first free port is handed to the services server. For down, a second free port is looked
    // up but nothing is started on it, so requests there fail to connect.
    int port = StandaloneBroker.freePort();
    services = PlatformServices.start(port);
    up = new Platform("http://127.0.0.1:" + port);
    down = new Platform("http://127.0.0.1:" + StandaloneBroker.freePort());
  }

  @AfterClass
  public static void stop() throws Exception {
    // Only the up side has a server to stop.
    services.stop();
  }

  /**
   * Builds a constraint with id "ensure-" plus the collection id and no query parameters. It
   * targets that collection in APP's context, with a new Collection converted to a map as the
   * wanted body.
   */
  private static EnsureObjectConstraint ensureCollection(String id) {
    return new EnsureObjectConstraint("ensure-" + id, Constraint.NO_PARAMS, FusionResource.collection(id), APP,
        MAPPER.convertValue(new Collection(id), Map.class), null);
  }

  @Test
  public void ensureObjectCreatesTheObjectInTheAppsContextAndRefusesOneOutsideIt() {
    EnsureObjectConstraintSolver solver = new EnsureObjectConstraintSolver(() -> up.fusionClient, MAPPER, up.external);
    assertEquals(ConstraintState.UNSATISFIED, solver.getState(ensureCollection("products")));
    assertEquals(ConstraintState.SATISFIED, solver.trySolve(ensureCollection("products")));
    assertEquals(ConstraintState.SATISFIED, solver.getState(ensureCollection("products")));

    // "others" is created directly through the collection client, outside APP's context. The
    // solver then reports UNSATISFIABLE for it rather than taking it over.
    up.fusionClient.target(com.ixsadex.apollo.client.resources.CollectionClientResource.class)
        .get(r -> r.createCollection(new Collection("others"), false));
    assertEquals(ConstraintState.UNSATISFIABLE, solver.trySolve(ensureCollection("others")));
    assertEquals(ConstraintState.ERROR, new EnsureObjectConstraintSolver(() -> down.fusionClient, MAPPER, down.external)
        .trySolve(ensureCollection("products")));
  }

  @Test
  public void objectNonExistenceDeletesTheObject() {
    // The pipeline is created straight through the integration client, so the solver has something
    // to delete.
    up.external.getClient(IndexPipelineClient.class).createPipeline(MAPPER.convertValue(Map.of("id", "old"), IndexPipelineDefinition.class));
    ObjectNonExistenceConstraint gone = new ObjectNonExistenceConstraint("delete-old", Constraint.NO_PARAMS,
        FusionResource.create(FusionResourceType.INDEX_PIPELINE, "old"));
    ObjectNonExistenceConstraintSolver solver = new ObjectNonExistenceConstraintSolver(() -> up.fusionClient, MAPPER, up.external);
    assertEquals(ConstraintState.UNSATISFIED, solver.getState(gone));
    assertEquals(ConstraintState.SATISFIED, solver.trySolve(gone));
    assertEquals(ConstraintState.SATISFIED, solver.getState(gone));

    // The constraint is the same, but the unreachable platform yields ERROR rather than SATISFIED.
    assertEquals(ConstraintState.ERROR, new ObjectNonExistenceConstraintSolver(() -> down.fusionClient, MAPPER, down.external).trySolve(gone));
  }

  @Test
  public void ensureJobScheduleSavesTheSchedule() {
    // The schedule is for the datasource "crawl".
    JobConfig schedule = new JobConfig(FusionResource.create(FusionResourceType.DATASOURCE, "crawl"), false);
    EnsureJobScheduleConstraint constraint = new EnsureJobScheduleConstraint("schedule-crawl", Constraint.NO_PARAMS, schedule);
    EnsureJobScheduleConstraintSolver solver = new EnsureJobScheduleConstraintSolver(() -> up.fusionClient);
    assertEquals(ConstraintState.UNSATISFIED, solver.getState(constraint));
    assertEquals(ConstraintState.SATISFIED, solver.trySolve(constraint));
    assertEquals(ConstraintState.SATISFIED, solver.getState(constraint));

    assertEquals(ConstraintState.ERROR, new EnsureJobScheduleConstraintSolver(() -> down.fusionClient).trySolve(constraint));
  }

  @Test
  public void publishMakesTheServicesDefaultsForTheApp() {
    PublishConstraint indexing = new PublishConstraint("publish", Constraint.NO_PARAMS, PublishConstraintSolver.Service.INDEXING, APP);
    assertEquals(ConstraintState.SATISFIED, new PublishConstraintSolver(up.external).trySolve(indexing));
    // After publishing, an index pipeline named after the app id, "shop", exists on the services
    // server.
    assertEquals("shop", up.external.getClient(IndexPipelineClient.class).getPipeline("shop").get("id"));
    try {
      new PublishConstraintSolver(down.external).trySolve(indexing);
      fail("a service that can't be reached is an error");
    } catch (ServiceException expected) {
      // The unreachable service surfaces as a 503 status on the exception.
      assertEquals(503, expected.getStatus().getStatusCode());
    }
  }

  @Test
  public void ensureLinkAddsTheLink() {
    EnsureLinkConstraint constraint = new EnsureLinkConstraint("link", Constraint.NO_PARAMS,
        Link.create(APP, FusionResource.group("_shared"), LinkType.RelatesTo));
    EnsureLinkConstraintSolver solver = new EnsureLinkConstraintSolver(() -> up.fusionClient);
    assertEquals(ConstraintState.UNSATISFIED, solver.getState(constraint));
    assertEquals(ConstraintState.SATISFIED, solver.trySolve(constraint));
    assertEquals(ConstraintState.SATISFIED, solver.getState(constraint));
    assertEquals(ConstraintState.ERROR, new EnsureLinkConstraintSolver(() -> down.fusionClient).trySolve(constraint));
  }

  @Test
  public void constraintsWithTheSameIdAndParamsAreEqual() throws Exception {
    EnsureLinkConstraint built = new EnsureLinkConstraint("link", List.of(new Constraint.QueryParam("relatedObjects", "true")),
        Link.create(APP, FusionResource.group("_shared"), LinkType.RelatesTo));
    // Reading back through the base Constraint type needs Jackson to pick the right subtype from
    // the JSON. Equality and an equal hash code are then checked, the hash code through
    // HashSet.contains.
    Constraint read = MAPPER.readValue(MAPPER.writeValueAsString(built), Constraint.class);
    assertEquals(built, read);
    Set<Constraint> constraints = new HashSet<>(List.of(built));
    assertTrue(constraints.contains(read));
  }

  @Test
  public void ensureFeatureEnablesItOnlyOnACollectionThatExists() {
    EnsureCollectionFeatureSolver solver = new EnsureCollectionFeatureSolver(() -> up.fusionClient);
    // The "signals" collection is created first, because the feature solver only works on a
    // collection that already exists.
    new EnsureObjectConstraintSolver(() -> up.fusionClient, MAPPER, up.external).trySolve(ensureCollection("signals"));
    EnsureCollectionFeatureConstraint signals = new EnsureCollectionFeatureConstraint("feature", Collections.emptyList(),
        FusionResource.collection("signals"), "searchLogs");
    assertEquals(ConstraintState.UNSATISFIED, solver.getState(signals));
    assertEquals(ConstraintState.SATISFIED, solver.trySolve(signals));
    assertEquals(ConstraintState.SATISFIED, solver.getState(signals));

    // "none" is never created, so enabling the feature on it is UNSATISFIABLE.
    assertEquals(ConstraintState.UNSATISFIABLE, solver.trySolve(new EnsureCollectionFeatureConstraint("feature", Collections.emptyList(),
        FusionResource.collection("none"), "searchLogs")));
  }
}
