/*
 * Tests the CRUD function chains made by UpdateBuilder, ListBuilder, ReadBuilder and
 * DeleteBuilder, and the strategies plugged into them. Strategies that touch links run against a
 * real LinkManager backed by an in-process ZooKeeper server. The class setup starts that server,
 * publishes its address as zk.connect, and builds one CuratorComponent and one LinkManager for
 * every test. Because the links are shared, a link written by one test stays visible to later
 * ones, so tests that check links use collection ids no other test links. Teardown closes Curator
 * before the server.
 */
package com.ixsadex.apollo.component.crud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.codahale.metrics.MetricRegistry;
import com.ixsadex.apollo.common.error.ComponentError;
import com.ixsadex.apollo.common.error.RESTError;
import com.ixsadex.apollo.common.jackson.ObjectMapperFactory;
import com.ixsadex.apollo.common.objects.Entity;
import com.ixsadex.apollo.common.objects.MapEntityAdaptor;
import com.ixsadex.apollo.component.ConfigurationComponent;
import com.ixsadex.apollo.component.CuratorComponent;
import com.ixsadex.apollo.component.LinkExtractingUpdateStrategy;
import com.ixsadex.apollo.config.ApolloConfigurationFactory;
import com.ixsadex.apollo.links.Link;
import com.ixsadex.apollo.links.LinkManager;
import com.ixsadex.apollo.names.FusionResource;
import com.ixsadex.apollo.names.FusionResourceType;
import com.ixsadex.apollo.orchestrator.CrudEvent;
import com.ixsadex.apollo.orchestrator.constraints.ConstraintState;
import com.ixsadex.apollo.rest.QueryParamsUriInfo;
import com.ixsadex.apollo.store.ItemReadStore.ItemAndVersion;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.MultivaluedHashMap;
import javax.ws.rs.core.UriInfo;

import org.apache.curator.test.TestingServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class CrudChainTest {
  private static TestingServer zooKeeper;
  private static CuratorComponent curator;
  private static LinkManager linkManager;

  @BeforeClass
  public static void start() throws Exception {
    zooKeeper = new TestingServer();
    System.setProperty("zk.connect", zooKeeper.getConnectString());
    // This runs only after zk.connect is set, so the configuration it builds can see the test
    // server's address before CuratorComponent reads it.
    new ApolloConfigurationFactory().createConfiguration();
    curator = new CuratorComponent(new ConfigurationComponent());
    linkManager = new LinkManager(curator, new MetricRegistry(), ObjectMapperFactory.create());
  }

  @AfterClass
  public static void stop() throws Exception {
    // Curator is closed first, while the server it is connected to is still up.
    curator.close();
    zooKeeper.close();
  }

  /**
   * The entity map holds the id and exactly one stage whose script is the given text. In
   * extractedLinksAreReplacedOnUpdate a script of "blob:a.js" yields a DependsOn link to
   * blob:a.js.
   */
  private static MapEntityAdaptor collection(String id, String script) {
    Map<String, Object> map = new HashMap<>();
    map.put("id", id);
    map.put("stages", List.of(Map.of("script", script)));
    return new MapEntityAdaptor(map, FusionResourceType.COLLECTION);
  }

  private static UriInfo query(String... keyValues) {
    MultivaluedHashMap<String, String> params = new MultivaluedHashMap<>();
    for (int i = 0; i < keyValues.length; i += 2) {
      params.add(keyValues[i], keyValues[i + 1]);
    }
    return new QueryParamsUriInfo(params);
  }

  /**
   * Each link is turned into its toString form, such as "collection:c1 InContextOf app:shop", and
   * collected into a set so the assertions don't depend on order.
   */
  private static Set<String> linksOf(String resource) {
    return linkManager.getLinksInvolving(FusionResource.fromString(resource)).map(Link::toString).collect(Collectors.toSet());
  }

  @Test
  public void preUpdatesRunBeforeTheWriteAndPostUpdatesAfter() {
    List<String> calls = new ArrayList<>();
    // The write step returns the entity with its version raised by one, so an input at version 4
    // comes back as version 5.
    UpdateBuilder<Entity> builder = UpdateBuilder.newBuilder(e -> { calls.add("write"); return ItemAndVersion.of(e.get(), e.version() + 1); });
    // The post-update is added before the pre-update, yet the calls run pre, write, post. The
    // builder therefore orders steps by their kind, not only by the order in which they are added.
    builder.addLast((UpdateFunction.PostUpdate<Entity>) e -> { calls.add("post " + e.version()); return e; });
    builder.addLast((UpdateFunction.PreUpdate<Entity>) e -> { calls.add("pre"); return e; });
    // This check is placed first and rejects an entity whose id differs from the given path id
    // "c1".
    builder.addFirst(new IdPathCheckUpdateStrategy<>("c1"));
    UpdateFunction<Entity> update = builder.build();

    // Trace: version 4 goes in, the check passes, "pre" runs, the write returns version 5, and
    // "post 5" is recorded.
    assertEquals(5, update.apply(ItemAndVersion.of(collection("c1", "x"), 4)).version());
    assertEquals(List.of("pre", "write", "post 5"), calls);
    try {
      update.apply(ItemAndVersion.of(collection("other", "x"), 4));
      fail("the id in the path was not checked");
    } catch (RESTError e) {
      assertEquals(400, e.getResponse().getStatus());
    }
    // The list still holds only the three calls from the first apply. A failed id check stops the
    // chain before the pre-update, the write or the post-update can run.
    assertEquals(3, calls.size());
  }

  @Test
  public void theContextQueryParameterLinksAndLimitsEntities() {
    UriInfo inShop = query("context", "app:shop");
    // Applying the strategy with context=app:shop stores an InContextOf link from c1 to the app.
    // The next assertion reads that link back from ZooKeeper.
    new ContextLinkUpdateStrategy<>(() -> inShop, linkManager).apply(ItemAndVersion.of(collection("c1", "x"), 0));
    assertTrue(linksOf("collection:c1").contains("collection:c1 InContextOf app:shop"));

    // Only c1 has the link, so filtering the two-item stream leaves ["c1"].
    ListFunction<Entity> list = ListBuilder.<Entity>newBuilder(() -> Stream.of(collection("c1", "x"), collection("c2", "x")))
        .addLast(new InContextListStrategy<>(inShop::getQueryParameters, linkManager)).build();
    assertEquals(List.of("c1"), list.apply().map(Entity::getId).collect(Collectors.toList()));

    // The base read makes an entity for any id. Only the context strategy turns c2 into an empty
    // result.
    ReadFunction<Entity> read = ReadBuilder.<Entity>newBuilder(r -> ItemAndVersion.of(collection(r.getId(), "x"), 0))
        .addLast(new InContextReadStrategy<>(inShop::getQueryParameters, linkManager)).build();
    assertTrue(read.apply(FusionResource.collection("c1")).isPresent());
    assertFalse(read.apply(FusionResource.collection("c2")).isPresent());
    // With no context parameter, the strategy passes c2 through without checking links.
    assertTrue(new InContextReadStrategy<>(() -> query().getQueryParameters(), linkManager)
        .apply(ItemAndVersion.of(collection("c2", "x"), 0)).isPresent());
    try {
      // An update outside the context gets 404 rather than 403, so the entity looks as if it does
      // not exist.
      new InContextUpdateStrategy<>(inShop::getQueryParameters, linkManager).apply(ItemAndVersion.of(collection("c2", "x"), 0));
      fail("updated outside the context");
    } catch (RESTError e) {
      assertEquals(404, e.getResponse().getStatus());
    }
  }

  @Test
  public void extractedLinksAreReplacedOnUpdate() {
    LinkExtractingUpdateStrategy<Entity> extract = new LinkExtractingUpdateStrategy<>(linkManager);
    // This InContextOf link is added directly, not through extraction, to show that replacing
    // extracted links leaves other kinds alone.
    linkManager.addLink(Link.create(FusionResource.collection("c3"), FusionResource.fromString("app:shop"),
        com.ixsadex.apollo.links.LinkType.InContextOf));
    extract.apply(ItemAndVersion.of(collection("c3", "blob:a.js"), 0));
    assertEquals(Set.of("collection:c3 DependsOn blob:a.js", "collection:c3 InContextOf app:shop"), linksOf("collection:c3"));
    // The second apply at version 1 swaps DependsOn blob:a.js for blob:b.js, and the InContextOf
    // link survives both applies.
    extract.apply(ItemAndVersion.of(collection("c3", "blob:b.js"), 1));
    assertEquals(Set.of("collection:c3 DependsOn blob:b.js", "collection:c3 InContextOf app:shop"), linksOf("collection:c3"));
  }

  @Test
  public void theOrchestratorHearsEachWriteAndCanFailIt() {
    List<CrudEvent> events = new ArrayList<>();
    // A one-element array lets the test change the orchestrator's answer between calls while the
    // lambda keeps the same reference.
    ConstraintState[] answer = {ConstraintState.SATISFIED};
    UriInfo uriInfo = query("relatedObjectIds", "blob:a.js");
    UpdateFunction<Entity> create = UpdateBuilder.<Entity>newBuilder(e -> e)
        .addLast(new OrchestratorCreateStrategy<>(() -> uriInfo, event -> { events.add(event); return answer[0]; })).build();

    create.apply(ItemAndVersion.of(collection("c4", "x"), 0));
    assertEquals(CrudEvent.CrudAction.CREATE, events.get(0).getAction());
    assertEquals(FusionResource.collection("c4"), events.get(0).getResource());
    // The event carries the request's query parameters, here relatedObjectIds from the shared
    // UriInfo.
    assertEquals("blob:a.js", events.get(0).getParams().getFirst("relatedObjectIds"));

    // An ERROR answer surfaces as a ComponentError that maps to HTTP 500. The failing create still
    // adds an event, which is event 1.
    answer[0] = ConstraintState.ERROR;
    try {
      create.apply(ItemAndVersion.of(collection("c4", "x"), 0));
      fail("an orchestrator error was not reported");
    } catch (ComponentError e) {
      assertEquals(500, e.toRESTError().getResponse().getStatus());
    }

    answer[0] = ConstraintState.SATISFIED;
    boolean[] exists = {true};
    DeleteFunction delete = DeleteBuilder.newBuilder((resource, version) -> exists[0])
        .addLast(new OrchestratorDeleteStrategy(() -> uriInfo, event -> { events.add(event); return answer[0]; })).build();
    // Events so far: 0 is the first create, 1 is the failed create, 2 is this delete.
    assertTrue(delete.apply(FusionResource.collection("c4"), 3));
    assertEquals(CrudEvent.CrudAction.DELETE, events.get(2).getAction());
    exists[0] = false;
    // When the base delete reports that nothing existed, no event is sent, so the count stays at
    // 3.
    assertFalse(delete.apply(FusionResource.collection("c4"), 3));
    assertEquals(3, events.size());
  }

  @Test
  public void readsAndWritesAnswerWithTheVersionAsETag() {
    List<String> headers = new ArrayList<>();
    // A dynamic proxy stands in for the servlet response. It records only addHeader calls, and
    // every other method returns null.
    HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[]{HttpServletResponse.class}, (proxy, method, args) -> {
          if (method.getName().equals("addHeader")) {
            headers.add(args[0] + ": " + args[1]);
          }
          return null;
        });
    new HttpHeaderUpdateStrategy<Entity>(() -> response).apply(ItemAndVersion.of(collection("c5", "x"), 3));
    // Version 3 is sent as a weak ETag, W/"3".
    assertEquals(List.of("ETag: W/\"3\""), headers);
  }
}
