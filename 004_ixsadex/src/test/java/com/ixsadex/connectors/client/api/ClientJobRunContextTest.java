/*
 * Drives a client job run context against in-memory implementations of the publish side and the
 * connector, with no broker involved. Each of the INPUTS fetch requests makes the handler emit
 * ITEMS results, each tagged with the request id plus its item number. The output processor
 * records every published id in a set and counts down a latch. A test blocks on the run's begin,
 * waits for the latch, then blocks on the run's end and compares the set with the expected ids.
 * JUnit makes a new instance for each test, so a test changes these fields before it calls
 * newContext.
 */
package com.ixsadex.connectors.client.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixsadex.connectors.client.ClientMessageHandler;
import com.ixsadex.connectors.grpc.connector.ConfigConverter;
import com.ixsadex.fusion.proto.connectors.common.CommonProtos;
import com.ixsadex.fusion.proto.connectors.common.CommonProtos.FetchInput;
import com.ixsadex.fusion.proto.connectors.common.CommonProtos.PluginInfo;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.ApiCall;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchItemRes;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchReq;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.PluginCall;

import java.time.Duration;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.Test;
import org.reactivestreams.Publisher;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

public class ClientJobRunContextTest {

  private static final int INPUTS = 200;
  private static final int ITEMS = 50;

  /** Fetch inputs come from memory and outputs are collected, in place of the message broker. */
  private final Set<String> published = ConcurrentHashMap.newKeySet();
  /**
   * Counts one per published output: 200 × 50 = 10,000 by default. Tests that expect a different
   * count replace the latch before building the context. The processor reads this field at each
   * publish.
   */
  private CountDownLatch allPublished = new CountDownLatch(INPUTS * ITEMS);
  /**
   * A finite stream that replays requests in-0 to in-199 for each subscriber. Tests may prepend to
   * it or cut it before newContext.
   */
  private Flux<ApiCall> inputs = Flux.range(0, INPUTS).map(i -> ApiCall.newBuilder()
      .setFetcherFetchReq(FetcherFetchReq.newBuilder().setInput(FetchInput.newBuilder().setId("in-" + i))).build());
  /** Runs before a call is recorded as published; a case may delay or fail the publish with it. */
  private Function<PluginCall, Mono<?>> beforePublish = call -> Mono.empty();

  /**
   * Only the fetch input and fetch output paths carry data here. Every other stream never emits
   * and every publish completes at once, so a run exercises only the fetch path.
   */
  private final ClientPubSub pubSub = new ClientPubSub() {
    public Function<? super PluginCall, ? extends Publisher<?>> createFetchOutputProcessor(String connectorId) {
      // beforePublish runs first, and the call is recorded only after it completes. An error from
      // it skips both the set and the latch for that call.
      return call -> beforePublish.apply(call).then(Mono.fromRunnable(() -> {
        // A result whose item carries an error gets the " failed" suffix, so it would not match an
        // expected id.
        published.add(call.getFetchItemRes().getInputId() + (call.getFetchItemRes().getItem().hasError() ? " failed" : ""));
        allPublished.countDown();
      }));
    }

    public Flux<ApiCall> fetchInputs(String connectorId) {
      return inputs;
    }

    public Flux<ApiCall> configValidationRequests() { return Flux.never(); }
    public Flux<ApiCall> securityFilterRequests() { return Flux.never(); }
    public Flux<ApiCall> configurationEvents() { return Flux.never(); }
    public Flux<ApiCall> startCalls() { return Flux.never(); }
    public Flux<ApiCall> stopCalls() { return Flux.never(); }
    public Mono<Void> publishNotification(PluginCall notification) { return Mono.empty(); }
    public Mono<Void> publishReply(PluginCall notification) { return Mono.empty(); }
    public void start() { }
    public Mono<Void> stop() { return Mono.empty(); }
    public Mono<Void> closeFetchInputConsumer(String id) { return Mono.empty(); }
    public Mono<Void> closeFetchOutputProducer(String id) { return Mono.empty(); }
  };

  /** The connector answers each fetch with items that carry the input's id and their number. */
  private final ClientMessageHandler handler = new ClientMessageHandler() {
    // For input in-3 this gives in-3/0 through in-3/49, placed in the input id field that the
    // publisher records.
    public Flux<PluginCall> handleFetchReq(ApiCall apiCall) {
      return Flux.range(0, ITEMS).map(i -> PluginCall.newBuilder().setFetchItemRes(FetcherFetchItemRes.newBuilder()
          .setInputId(apiCall.getFetcherFetchReq().getInput().getId() + "/" + i)).build());
    }

    public PluginInfo getPluginInfo() { return PluginInfo.newBuilder().setType("web").build(); }
    public PluginCall.Builder pluginCallFromApiCall(ApiCall apiCall) { return PluginCall.newBuilder(); }
    public Mono<PluginCall> handleValidateConfigReq(ApiCall apiCall) { return Mono.empty(); }
    public Mono<PluginCall> handleSecurityFilterReq(ApiCall apiCall) { return Mono.empty(); }
    public Mono<PluginCall> handleFetcherStartReq(ApiCall apiCall) { return Mono.empty(); }
    public Mono<PluginCall> handleFetcherStopReq(ApiCall apiCall) { return Mono.empty(); }
    public Flux<PluginCall> handlePreFetchReq(ApiCall apiCall) { return Flux.empty(); }
    public Flux<PluginCall> handleFetcherPostFetchReq(ApiCall apiCall) { return Flux.empty(); }
  };

  @Test
  public void everyRailsOutputIsPublished() throws Exception {
    ClientPubSub.ClientJobRunContext context = newContext();
    context.jobRunBegin().block();
    // Waits on the latch for all 10,000 publishes before ending the run, instead of taking begin's
    // completion as the end of publishing.
    assertTrue(allPublished.await(20, TimeUnit.SECONDS));
    context.jobRunEnd().block();

    assertEquals(outputs(INPUTS), published);
  }

  @Test
  public void anUnknownInputOrAFailedPublishLeavesTheOthersPublished() throws Exception {
    // A default ApiCall carries no fetch request. It goes ahead of the real inputs, so they are
    // handled after it. The expected set leaves no room for ids made from it, such as "/0", so the
    // context must publish nothing for it.
    inputs = Flux.concat(Flux.just(ApiCall.getDefaultInstance()), inputs);
    // Only the output for in-1/0 fails to publish. The latch is one short of 10,000 to match, and
    // the final comparison shows the other 9,999 still went through.
    beforePublish = call -> call.getFetchItemRes().getInputId().equals("in-1/0") ? Mono.error(new IllegalStateException("refused")) : Mono.empty();
    allPublished = new CountDownLatch(INPUTS * ITEMS - 1);
    ClientPubSub.ClientJobRunContext context = newContext();
    context.jobRunBegin().block();
    assertTrue(allPublished.await(20, TimeUnit.SECONDS));
    context.jobRunEnd().block();

    Set<String> expected = outputs(INPUTS);
    expected.remove("in-1/0");
    assertEquals(expected, published);
  }

  @Test
  public void endingTheRunStillPublishesWhatWasHandled() throws Exception {
    // Counts the outputs that reached beforePublish, which means they were handed to the
    // publisher: 3 inputs × 50 items = 150.
    CountDownLatch handedOver = new CountDownLatch(3 * ITEMS);
    inputs = inputs.take(3);
    // Each publish is held for 300 ms after hand-over, so many publishes are still pending when
    // the run is ended.
    beforePublish = call -> {
      handedOver.countDown();
      return Mono.delay(Duration.ofMillis(300));
    };
    allPublished = new CountDownLatch(3 * ITEMS);
    ClientPubSub.ClientJobRunContext context = newContext();
    context.jobRunBegin().block();
    assertTrue(handedOver.await(20, TimeUnit.SECONDS));
    // Ends the run once all 150 outputs are handed over but before their delayed publishes finish.
    // The second latch and the set check that every one was still published.
    context.jobRunEnd().block();

    assertTrue(allPublished.await(20, TimeUnit.SECONDS));
    assertEquals(outputs(3), published);
  }

  /**
   * Builds a context for connector config c1 of type web, converted from its proto form. The same
   * handler and pubSub fields feed every context, so changes a test makes to those fields must
   * come before this call.
   */
  private ClientPubSub.ClientJobRunContext newContext() {
    return new ClientPubSub.ClientJobRunContext(
        ConfigConverter.toConnectorConfig(CommonProtos.ConnectorConfig.newBuilder().setId("c1").setType("web").build()),
        handler, pubSub);
  }

  private static Set<String> outputs(int inputs) {
    // Builds the ids the handler produces for the first inputs inputs. Index i maps to input i /
    // 50 and item i % 50, so i = 123 gives in-2/23.
    return IntStream.range(0, inputs * ITEMS).mapToObj(i -> "in-" + i / ITEMS + "/" + i % ITEMS).collect(Collectors.toSet());
  }
}
