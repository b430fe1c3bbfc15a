/*
 * Starts a standalone Pulsar broker and the platform services server, then builds a Spring context
 * from Host. The Pulsar settings come from a map property source placed first, and the remaining
 * settings come from system properties. All of these are set before the context is refreshed, so
 * they are in place when the beans are created. The CRUD-event test publishes through a
 * FusionCrudEventPublisher built outside Spring and polls the cache until the published event
 * takes effect. The blob test uploads files over plain HTTP and then reads them back through the
 * Spring-built supplier.
 */
package com.ixsadex.apollo.pipeline.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixsadex.apollo.client.FusionClient;
import com.ixsadex.apollo.common.jackson.ObjectMapperFactory;
import com.ixsadex.apollo.common.models.FusionCrudEvent;
import com.ixsadex.apollo.component.ConfigurationComponent;
import com.ixsadex.apollo.message.FusionCrudEventPublisher;
import com.ixsadex.apollo.names.FusionResourceType;
import com.ixsadex.apollo.pipeline.util.BlobJavascriptSupplier;
import com.ixsadex.connectors.client.pulsar.StandaloneBroker;
import com.ixsadex.pulsar.admin.PulsarAdminService;
import com.ixsadex.pulsar.config.PulsarConfigurationProperties;

import feign.FeignException;
import feign.Request;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.pulsar.client.admin.PulsarAdmin;
import org.apache.pulsar.client.api.PulsarClient;
import org.eclipse.jetty.server.Server;
import org.example.parts.services.PlatformServices;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.MapPropertySource;

/**
 * The Spring-hosted classes in a host's context: a cache whose entries CRUD events published to
 * Pulsar drop, and JavaScript read from a blob.
 */
public class CrudEventCachingTest {
  private static StandaloneBroker broker;
  private static Server services;
  private static int servicesPort;
  private static AnnotationConfigApplicationContext context;

  /**
   * A cache of index pipelines, loaded from a counter: each load gives a new version.
   */
  static class PipelineCache extends AbstractCachingClient<String> {
    /**
     * One counter serves all keys, so version numbers rise across keys: p1 loads as v1, p2 as v2,
     * and the reload of p1 after the event gives v3.
     */
    final AtomicInteger loads = new AtomicInteger();

    PipelineCache(CrudEventSubscriptionManager manager) {
      super(FusionResourceType.INDEX_PIPELINE, manager);
    }

    @Override
    public String load(String key) {
      // "missing" throws a 404 FeignException before the counter is touched. The test expects the
      // cache to answer null for it, and no version number is used up.
      if (key.equals("missing")) {
        throw new FeignException.NotFound("no " + key, Request.create(Request.HttpMethod.GET, "/" + key,
            Collections.emptyMap(), null, StandardCharsets.UTF_8, null), null, null);
      }
      return key + " v" + loads.incrementAndGet();
    }
  }

  @Configuration
  static class Host {
    /**
     * The URL comes from the "app" map source added in start(), not from the pulsar.* system
     * properties.
     */
    @Bean PulsarClient pulsarClient(@Value("${app.pulsar.url}") String url) throws Exception { return PulsarClient.builder().serviceUrl(url).build(); }
    @Bean PulsarAdmin pulsarAdmin(@Value("${app.pulsar.admin-url}") String url) throws Exception { return PulsarAdmin.builder().serviceHttpUrl(url).build(); }
    @Bean PulsarConfigurationProperties pulsarProperties() { return new PulsarConfigurationProperties(); }
    @Bean PulsarAdminService pulsarAdminService(PulsarAdmin admin, PulsarConfigurationProperties properties) { return new PulsarAdminService(admin, properties); }
    @Bean ObjectMapper pulsarObjectMapper() { return ObjectMapperFactory.create(); }
    /**
     * The qualifier selects the pulsarObjectMapper bean by name.
     */
    @Bean CrudEventSubscriptionManager crudEvents(PulsarClient client, PulsarAdminService admin, @Qualifier("pulsarObjectMapper") ObjectMapper mapper) {
      return new CrudEventSubscriptionManager(client, admin, mapper);
    }
    @Bean PipelineCache pipelineCache(CrudEventSubscriptionManager manager) { return new PipelineCache(manager); }
    @Bean FusionClient fusionClient() { return new FusionClient(new ConfigurationComponent()); }
    @Bean BlobJavascriptSupplier javascriptSupplier(FusionClient client) { return new BlobJavascriptSupplier(client); }
  }

  @BeforeClass
  public static void start() throws Exception {
    broker = StandaloneBroker.start();
    servicesPort = StandaloneBroker.freePort();
    services = PlatformServices.start(servicesPort);
    System.setProperty("fusion.url", "http://127.0.0.1:" + servicesPort);
    System.setProperty("pulsar.admin-url", broker.adminUrl);
    System.setProperty("pulsar.service-url", broker.brokerUrl);
    System.setProperty("pulsar.tenant-name", "fusion");
    context = new AnnotationConfigApplicationContext();
    Map<String, Object> settings = new HashMap<>();
    settings.put("app.pulsar.url", broker.brokerUrl);
    settings.put("app.pulsar.admin-url", broker.adminUrl);
    settings.put("app.pulsar.tenant", "fusion");
    // Adding the source first gives these values precedence over the context's other property
    // sources.
    context.getEnvironment().getPropertySources().addFirst(new MapPropertySource("app", settings));
    context.register(Host.class);
    context.refresh();
  }

  @AfterClass
  public static void stop() throws Exception {
    // The context is closed first, while the broker and services it is connected to are still
    // running.
    if (context != null) {
      context.close();
    }
    services.stop();
    broker.close();
  }

  @Test
  public void aPublishedEventDropsTheCachedEntryItNames() throws Exception {
    PipelineCache cache = context.getBean(PipelineCache.class);
    assertEquals("p1 v1", cache.get("p1"));
    assertEquals("p2 v2", cache.get("p2"));
    // p1 comes back as v1 again, which shows the second get is served from the cache without a
    // load.
    assertEquals("p1 v1", cache.get("p1"));
    assertNull(cache.get("missing"));

    FusionCrudEventPublisher publisher = new FusionCrudEventPublisher(new ConfigurationComponent());
    // of another type: p2 kept
    publisher.publishEvent(new FusionCrudEvent("p2", FusionCrudEvent.EVENT_TYPE.UPDATE, FusionResourceType.QUERY_PIPELINE, null, null, null));
    // This event names the cache's own type, INDEX_PIPELINE, and the cached key p1, so it should
    // drop that entry.
    publisher.publishEvent(new FusionCrudEvent("p1", FusionCrudEvent.EVENT_TYPE.UPDATE, FusionResourceType.INDEX_PIPELINE, null, null, null));
    // Event delivery is asynchronous, so p1 is polled every 100 ms until its value changes, and
    // the test fails after 30 seconds.
    for (long end = System.currentTimeMillis() + 30_000; cache.get("p1").equals("p1 v1"); Thread.sleep(100)) {
      if (System.currentTimeMillis() > end) {
        fail("the event did not drop the entry");
      }
    }
    assertEquals("p1 v3", cache.get("p1"));
    // p2 keeps v2, since the QUERY_PIPELINE event with the same id did not evict it.
    assertEquals("p2 v2", cache.get("p2"));
  }

  /**
   * Uploads the content with a PUT to /blobs/{id}/content, with the resource type as a query
   * parameter and the given Content-Type, and returns the HTTP status.
   */
  private static int putBlob(String id, String type, String contentType, String content) throws Exception {
    HttpURLConnection upload = (HttpURLConnection) new URL("http://127.0.0.1:" + servicesPort + "/blobs/" + id
        + "/content?resourceType=" + type).openConnection();
    upload.setRequestMethod("PUT");
    upload.setDoOutput(true);
    upload.setRequestProperty("Content-Type", contentType);
    upload.getOutputStream().write(content.getBytes(StandardCharsets.UTF_8));
    return upload.getResponseCode();
  }

  @Test
  public void javascriptComesFromABlobOfItsType() throws Exception {
    assertEquals(200, putBlob("stage.js", "file:js-index", "text/javascript", "function (doc) { return doc; }"));
    assertEquals(200, putBlob("page.html", "file:js-index", "text/html", "<p>"));
    BlobJavascriptSupplier supplier = context.getBean(BlobJavascriptSupplier.class);
    assertEquals("function (doc) { return doc; }", supplier.getJavascript("blob:stage.js", "file:js-index"));
    // The "blob:" prefix is optional; both forms read the same blob.
    assertEquals("function (doc) { return doc; }", supplier.getJavascript("stage.js", "file:js-index"));
    // Asking with a different resource type, for content that is not JavaScript, or for a name
    // that is not a blob throws IllegalArgumentException. A blob that does not exist throws
    // IllegalStateException.
    assertFails(() -> supplier.getJavascript("stage.js", "file:js-query"), IllegalArgumentException.class);
    assertFails(() -> supplier.getJavascript("page.html", "file:js-index"), IllegalArgumentException.class);
    assertFails(() -> supplier.getJavascript("collection:docs", "file:js-index"), IllegalArgumentException.class);
    assertFails(() -> supplier.getJavascript("none.js", "file:js-index"), IllegalStateException.class);
  }

  /**
   * The exception's class must match exactly, so a subclass fails the assertion. The
   * AssertionError thrown by fail() is not a RuntimeException, so it escapes the catch and fails
   * the test.
   */
  private static void assertFails(Runnable call, Class<? extends Exception> type) {
    try {
      call.run();
      fail("expected " + type.getSimpleName());
    } catch (RuntimeException e) {
      assertEquals(type, e.getClass());
    }
  }
}
