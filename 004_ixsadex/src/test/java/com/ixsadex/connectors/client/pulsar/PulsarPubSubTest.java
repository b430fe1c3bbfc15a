/*
 * Runs the Pulsar publish-subscribe layer end to end. The whole class shares one broker in a child
 * process, and each test builds Spring contexts for a server host and a plug-in host that meet
 * only through that broker. The server side sends validation, security-filter, config-event and
 * job-run requests, and the demo connector on the plug-in side answers them through the
 * dispatcher. The tests check availability notices as plug-ins come and go, replies and error
 * codes, and fetch outputs, including one sent with a retry delay. They also check that failures
 * on either side don't block later requests, and that stopped topics close their consumers. Each
 * context gets its own runtime id, which the demo connector puts on every reply as the client id.
 */
package com.ixsadex.connectors.client.pulsar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.rpc.Code;
import com.google.rpc.Status;
import com.ixsadex.connectors.client.ClientMessageHandler;
import com.ixsadex.connectors.client.ClientPubSubDispatcher;
import com.ixsadex.connectors.client.api.ClientPubSub;
import com.ixsadex.connectors.client.api.ServerPubSub;
import com.ixsadex.connectors.grpc.connector.ConfigConverter;
import com.ixsadex.connectors.plugin.RuntimeContext;
import com.ixsadex.fusion.proto.connectors.common.CommonProtos.ConnectorConfig;
import com.ixsadex.fusion.proto.connectors.common.CommonProtos.FetchInput;
import com.ixsadex.fusion.proto.connectors.common.CommonProtos.FetchItem;
import com.ixsadex.fusion.proto.connectors.common.CommonProtos.JobState;
import com.ixsadex.fusion.proto.connectors.common.CommonProtos.PluginInfo;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.ApiCall;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.ConfigEventNotification;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchItemRes;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchReq;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStartReq;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStartRes;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStopReq;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStopRes;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.PluginCall;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.SecurityFilterReq;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.SecurityFilterRes;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.ValidateConfigReq;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.ValidateConfigRes;
import com.ixsadex.pulsar.config.PulsarConfigurationProperties;

import java.time.Duration;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.pulsar.client.admin.PulsarAdmin;
import org.apache.pulsar.client.api.Consumer;
import org.apache.pulsar.client.api.Producer;
import org.apache.pulsar.client.api.PulsarClient;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.core.env.MapPropertySource;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

/**
 * The plug-in and the server, each in its own Spring context as their hosts create them, talk
 * through the real Pulsar standalone of stubs/pulsar, started here as a child process.
 */
public class PulsarPubSubTest {

  /**
   * Upper bound for every blocking wait on a reply, so a lost message fails the test instead of
   * hanging it.
   */
  private static final Duration WAIT = Duration.ofSeconds(30);
  private static StandaloneBroker broker;
  /**
   * The broker and admin URLs are known only after the broker has picked its free ports. So they
   * are added as a separate property source instead of being fixed settings.
   */
  private static Map<String, Object> urls;

  @BeforeClass
  public static void startBroker() throws Exception {
    broker = StandaloneBroker.start();
    urls = Map.of("app.pulsar.url", broker.brokerUrl, "app.pulsar.admin-url", broker.adminUrl);
  }

  @AfterClass
  public static void stopBroker() throws Exception {
    // broker stays null when start failed, and then there is nothing to stop.
    if (broker != null) {
      broker.close();
    }
  }

  @Test
  public void pluginAndServerRoundTrip() throws Exception {
    try (AnnotationConfigApplicationContext server = context("server-1", ServerHost.class)) {
      ServerPubSub pubSub = server.getBean(ServerPubSub.class);
      // Listening starts before the plug-in context is created, so a notice sent while the plug-in
      // starts up can be caught.
      CompletableFuture<PluginCall> available = pubSub.notifications().filter(n -> n.getAvailability().getIsAvailable()).next().toFuture();
      // Left open until the end of the test, where closing it must produce an unavailable notice.
      AnnotationConfigApplicationContext plugin = context("plugin-1", PluginHost.class);
      PluginCall availability = available.get(30, TimeUnit.SECONDS);
      assertEquals("plugin-1", availability.getClientId());
      assertEquals("demo", availability.getAvailability().getPluginInfo().getType());

      ConnectorConfig config = ConnectorConfig.newBuilder().setId("c1").setType("demo").build();
      assertNotNull(pubSub.validateConfig(ValidateConfigReq.newBuilder().setConnectorConfig(config).build()).block(WAIT));
      try {
        // clearId leaves an empty id, and for that the demo connector puts INVALID_ARGUMENT status
        // on its reply. The server side turns that reply into an exception whose message contains
        // "code=" followed by the numeric code.
        pubSub.validateConfig(ValidateConfigReq.newBuilder().setConnectorConfig(config.toBuilder().clearId()).build()).block(WAIT);
        fail("a config without id is refused");
      } catch (RuntimeException refused) {
        assertTrue(refused.getMessage(), refused.getMessage().contains("code=" + Code.INVALID_ARGUMENT_VALUE));
      }
      assertNotNull(pubSub.getSecurityFilter(SecurityFilterReq.newBuilder().setConnectorConfig(config).build()).block(WAIT));

      ServerPubSub.ServerJobRun run = pubSub.newJobRun(ConfigConverter.toConnectorConfig(config));
      // start returns a stream of state replies and the first is taken. The demo connector answers
      // RUNNING with the config id.
      FetcherStartRes started = run.start(FetcherStartReq.newBuilder().setConfig(config).build()).blockFirst(WAIT);
      assertEquals("c1", started.getConfigId());
      assertEquals(JobState.RUNNING, started.getState());
      // Subscribed before the fetches are sent and limited to two outputs, one per input. An item
      // with an error would get " failed" appended and so would not match.
      CompletableFuture<Set<String>> outputs = run.getFetchOutputs().take(2)
          .map(output -> output.getFetchItemRes().getInputId() + (output.getFetchItemRes().getItem().hasError() ? " failed" : ""))
          .collect(Collectors.toSet()).toFuture();
      run.fetch(FetcherFetchReq.newBuilder().setInput(FetchInput.newBuilder().setId("in-1")).build()).block(WAIT);
      // the second goes through the broker's delayed delivery, as a retry does
      run.fetch(FetcherFetchReq.newBuilder().setInput(FetchInput.newBuilder().setId("in-2").setRetryEnabled(true)
          .setRetryPolicy(FetchInput.RetryPolicy.newBuilder().setDelayInSeconds(1))).build()).block(WAIT);
      assertEquals(Set.of("in-1", "in-2"), outputs.get(30, TimeUnit.SECONDS));
      // The demo connector answers the stop before the run is closed.
      assertNotNull(run.stop(FetcherStopReq.newBuilder().setConfigId("c1").build()).blockFirst(WAIT));
      run.close();
      // the run's output thread ends with it
      for (long end = System.currentTimeMillis() + 10_000; Thread.getAllStackTraces().keySet().stream()
          .anyMatch(t -> t.getName().startsWith("fetch-output-")); Thread.sleep(100)) {
        // Polls every 100 ms, and fails once ten seconds have passed with such a thread still
        // present.
        assertTrue("the output thread is still alive", System.currentTimeMillis() < end);
      }

      // Listens for the unavailable notice before the plug-in is closed, for the same reason as
      // the availability notice above.
      CompletableFuture<PluginCall> unavailable = pubSub.notifications().filter(n -> !n.getAvailability().getIsAvailable()).next().toFuture();
      plugin.close();
      assertFalse(unavailable.get(30, TimeUnit.SECONDS).getAvailability().getIsAvailable());
    }
  }

  /** A request that fails on either side leaves the later ones answered. */
  @Test
  public void failuresLeaveLaterRequestsAnswered() throws Exception {
    try (AnnotationConfigApplicationContext server = context("server-2", ServerHost.class)) {
      PulsarServerPubSub pubSub = server.getBean(PulsarServerPubSub.class);
      CompletableFuture<PluginCall> available = pubSub.notifications().filter(n -> n.getAvailability().getIsAvailable()).next().toFuture();
      try (AnnotationConfigApplicationContext plugin = context("plugin-2", PluginHost.class);
           // while this producer holds its name, the plug-in can't make its fetch output producer for c3
           Producer<PluginCall> outputsOfC3 = plugin.getBean(ConnectorTopics.class).createFetchOutputProducerBuilder("c3").create()) {
        available.get(30, TimeUnit.SECONDS);
        ConnectorConfig config = ConnectorConfig.newBuilder().setId("c1").setType("demo").build();
        ConnectorConfig c3 = config.toBuilder().setId("c3").build();
        try {
          // For the id "unreadable" the demo connector throws instead of replying. The server then
          // reports ABORTED, not the INVALID_ARGUMENT used for a reply that carries a bad status.
          pubSub.validateConfig(ValidateConfigReq.newBuilder().setConnectorConfig(config.toBuilder().setId("unreadable")).build()).block(WAIT);
          fail("a config that the connector can't read is refused");
        } catch (RuntimeException refused) {
          assertTrue(refused.getMessage(), refused.getMessage().contains("code=" + Code.ABORTED_VALUE));
        }
        // The next validation is still answered after the failed one.
        assertNotNull(pubSub.validateConfig(ValidateConfigReq.newBuilder().setConnectorConfig(config).build()).block(WAIT));

        // No reply comes for c3 within two seconds, so take ends the stream empty and blockLast
        // gives null. The c1 event sent right after is still answered.
        assertNull(pubSub.broadcast(configEvent(c3)).take(Duration.ofSeconds(2)).blockLast());
        assertNotNull(pubSub.broadcast(configEvent(config)).blockFirst(WAIT));

        // Starting c3 can't succeed while its output producer name is taken. Replies are filtered
        // past RUNNING, and the first other state must be FAILED.
        ServerPubSub.ServerJobRun run = pubSub.newJobRun(ConfigConverter.toConnectorConfig(c3));
        assertEquals(JobState.FAILED, run.start(FetcherStartReq.newBuilder().setConfig(c3).build())
            .filter(res -> res.getState() != JobState.RUNNING).blockFirst(WAIT).getState());
        // An empty config id makes the demo connector return an error, so no stop reply arrives
        // within two seconds. A stop for c3 sent right after is answered.
        assertNull(run.stop(FetcherStopReq.getDefaultInstance()).take(Duration.ofSeconds(2)).blockLast());
        assertNotNull(run.stop(FetcherStopReq.newBuilder().setConfigId("c3").build()).blockFirst(WAIT));
        run.close();
      }

      // the server's fetch input producer for c4 can't be made while this one holds its name
      try (Producer<ApiCall> inputsOfC4 = server.getBean(ConnectorTopics.class).createFetchInputProducerBuilder("c4").create()) {
        // newJobRun itself throws when the run's input producer can't be made.
        pubSub.newJobRun(ConfigConverter.toConnectorConfig(ConnectorConfig.newBuilder().setId("c4").setType("demo").build()));
        fail("the job run can't be set up");
      } catch (RuntimeException busy) {
        // expected
      }
      // Once the holding producer is closed, a job run for the same id is set up and closed, so
      // the failed setup does not block a later one.
      pubSub.newJobRun(ConfigConverter.toConnectorConfig(ConnectorConfig.newBuilder().setId("c4").setType("demo").build())).close();
    }
  }

  @Test
  public void stoppedTopicsCloseTheirConsumersAndRefusePublishing() throws Exception {
    // Only the shared topic beans are created. No dispatcher runs, and the client pub-sub is built
    // by hand over those beans.
    try (AnnotationConfigApplicationContext topics = context("plugin-3", Topics.class)) {
      ConnectorTopics connectorTopics = topics.getBean(ConnectorTopics.class);
      PulsarClientPubSub pubSub = new PulsarClientPubSub(new DemoConnector(() -> "plugin-3"), connectorTopics);
      // The request and broadcast consumers for type demo. get waits until each has been created.
      Consumer<ApiCall> requests = connectorTopics.getRequestConsumer("demo").get(30, TimeUnit.SECONDS);
      Consumer<ApiCall> broadcasts = connectorTopics.getBroadcastConsumer("demo").get(30, TimeUnit.SECONDS);
      connectorTopics.stop().block(WAIT);
      // Polls both consumers' connection state every 100 ms, for up to 30 seconds after the topics
      // are stopped.
      for (long end = System.currentTimeMillis() + 30_000; requests.isConnected() || broadcasts.isConnected(); Thread.sleep(100)) {
        assertTrue("the consumers are still open", System.currentTimeMillis() < end);
      }
      try {
        // After stop, publishing a notification must fail instead of sending.
        pubSub.publishNotification(PluginCall.newBuilder().setRequestId("n1").build()).block(WAIT);
        fail("a closed producer sends nothing");
      } catch (RuntimeException closed) {
        // expected
      }
    }
  }

  private static ApiCall configEvent(ConnectorConfig config) {
    // A config event is addressed by connector type and marks the config as available.
    return ApiCall.newBuilder().setConnectorType(config.getType())
        .setConfigEventNotification(ConfigEventNotification.newBuilder().setConfig(config).setIsAvailable(true)).build();
  }

  private static AnnotationConfigApplicationContext context(String runtimeId, Class<?> host) {
    AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
    // Fixed settings shared by both hosts. Tenant public and namespace default match the namespace
    // that StandaloneBroker.start waits for.
    context.getEnvironment().getPropertySources().addFirst(new MapPropertySource("app", Map.of(
        "app.runtime.id", runtimeId, "app.pulsar.tenant", "public",
        "app.pulsar.namespaces.connectors", "default", "app.pulsar.namespaces.system", "default")));
    // Added first after the app source, so in lookup order the URLs come ahead of it.
    context.getEnvironment().getPropertySources().addFirst(new MapPropertySource("urls", urls));
    context.register(host);
    // refresh creates the beans, so for PluginHost the dispatcher's start runs here.
    context.refresh();
    return context;
  }

  /** The beans that both hosts create. */
  @Configuration
  static class Topics {
    /**
     * Builds RuntimeContext from a lambda that returns the context's runtime id. DemoConnector
     * reads the id through getId and uses it as the client id on every reply.
     */
    @Bean RuntimeContext runtimeContext(@Value("${app.runtime.id}") String id) { return () -> id; }
    @Bean PulsarClient pulsarClient(@Value("${app.pulsar.url}") String url) throws Exception { return PulsarClient.builder().serviceUrl(url).build(); }
    @Bean PulsarAdmin pulsarAdmin(@Value("${app.pulsar.admin-url}") String url) throws Exception { return PulsarAdmin.builder().serviceHttpUrl(url).build(); }
    @Bean PulsarConfigurationProperties pulsarConfigurationProperties() { return new PulsarConfigurationProperties(); }
    @Bean PulsarConfiguration pulsarConfiguration(PulsarConfigurationProperties properties) { return new PulsarConfiguration(properties); }
    /**
     * ConnectorTopics is built from the admin client, the Pulsar client, the runtime and the
     * settings. Both hosts and the topic test look it up as a bean.
     */
    @Bean ConnectorTopics connectorTopics(PulsarAdmin admin, PulsarClient client, RuntimeContext runtime, PulsarConfiguration configuration) {
      return new ConnectorTopics(admin, client, runtime, configuration);
    }
  }

  /** The connector service's part. */
  @Configuration
  @Import(Topics.class)
  static class ServerHost {
    @Bean PulsarServerPubSub serverPubSub(RuntimeContext runtime, ConnectorTopics topics) { return new PulsarServerPubSub(runtime, topics); }
  }

  /** The plug-in runtime's part: it hands in its message handler and starts the dispatcher. */
  @Configuration
  @Import(Topics.class)
  static class PluginHost {
    @Bean ClientMessageHandler handler(RuntimeContext runtime) { return new DemoConnector(runtime); }
    @Bean PulsarClientPubSub clientPubSub(ClientMessageHandler handler, ConnectorTopics topics) { return new PulsarClientPubSub(handler, topics); }
    /**
     * Spring calls start when the context refreshes and stop when it closes, so the dispatcher
     * runs for the lifetime of the plug-in context.
     */
    @Bean(initMethod = "start", destroyMethod = "stop")
    ClientPubSubDispatcher dispatcher(ClientMessageHandler handler, ClientPubSub pubSub, RuntimeContext runtime) {
      return new ClientPubSubDispatcher(handler, pubSub, runtime);
    }
  }

  /** A connector of type "demo": a config needs an id, and each fetch input gives one item with its id. */
  static class DemoConnector implements ClientMessageHandler {
    private final RuntimeContext runtime;

    DemoConnector(RuntimeContext runtime) {
      this.runtime = runtime;
    }

    public PluginInfo getPluginInfo() {
      return PluginInfo.newBuilder().setType("demo").build();
    }

    public PluginCall.Builder pluginCallFromApiCall(ApiCall apiCall) {
      // Copies the request id and connector type from the request, and sets this runtime's id as
      // the client id.
      return PluginCall.newBuilder().setRequestId(apiCall.getRequestId()).setClientId(runtime.getId()).setConnectorType(apiCall.getConnectorType());
    }

    public Mono<PluginCall> handleValidateConfigReq(ApiCall apiCall) {
      // Throwing here, before any Mono is built, is how the tests make the plug-in side fail a
      // request.
      if (apiCall.getValidateConfigReq().getConnectorConfig().getId().equals("unreadable")) {
        throw new IllegalStateException();
      }
      PluginCall.Builder reply = pluginCallFromApiCall(apiCall).setValidateConfigRes(ValidateConfigRes.getDefaultInstance());
      // An empty id still gets a reply, but the reply carries INVALID_ARGUMENT status.
      if (apiCall.getValidateConfigReq().getConnectorConfig().getId().isEmpty()) {
        reply.setStatus(Status.newBuilder().setCode(Code.INVALID_ARGUMENT_VALUE).setMessage("the config has no id"));
      }
      return Mono.just(reply.build());
    }

    public Mono<PluginCall> handleSecurityFilterReq(ApiCall apiCall) {
      return Mono.just(pluginCallFromApiCall(apiCall).setSecurityFilterRes(SecurityFilterRes.getDefaultInstance()).build());
    }

    public Mono<PluginCall> handleFetcherStartReq(ApiCall apiCall) {
      return Mono.just(pluginCallFromApiCall(apiCall).setFetcherStartRes(FetcherStartRes.newBuilder()
          .setConfigId(apiCall.getFetcherStartReq().getConfig().getId()).setState(JobState.RUNNING)).build());
    }

    public Mono<PluginCall> handleFetcherStopReq(ApiCall apiCall) {
      // A stop without a config id fails as an error signal, not as a thrown exception.
      if (apiCall.getFetcherStopReq().getConfigId().isEmpty()) {
        return Mono.error(new IllegalArgumentException("no config id to stop"));
      }
      return Mono.just(pluginCallFromApiCall(apiCall).setFetcherStopRes(FetcherStopRes.getDefaultInstance()).build());
    }

    public Flux<PluginCall> handleFetchReq(ApiCall apiCall) {
      // Gives one item without an error for each input, tagged with that input's id.
      return Flux.just(pluginCallFromApiCall(apiCall).setFetchItemRes(FetcherFetchItemRes.newBuilder()
          .setItem(FetchItem.getDefaultInstance()).setInputId(apiCall.getFetcherFetchReq().getInput().getId())).build());
    }

    public Flux<PluginCall> handlePreFetchReq(ApiCall apiCall) {
      return Flux.empty();
    }

    public Flux<PluginCall> handleFetcherPostFetchReq(ApiCall apiCall) {
      return Flux.empty();
    }
  }
}
