/*
 * Connects the plugin's message flows to Pulsar topics supplied by ConnectorTopics. Each incoming
 * consumer is turned into a shared Reactor Flux and split by message case: broadcasts carry
 * fetcher start, fetcher stop and config-event messages, and requests carry all other cases. The
 * public accessors then filter those two streams further. Outgoing calls go through producers held
 * as futures; the notifications producer is obtained in the constructor, but the replies producer
 * is obtained only in start(), so publishReply depends on start() having run first. Per-config
 * input consumers and output producers are opened and closed by configId.
 */
package com.ixsadex.connectors.client.pulsar;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.ixsadex.connectors.client.ClientMessageHandler;
import com.ixsadex.connectors.client.api.ClientPubSub;
import com.ixsadex.fusion.proto.connectors.common.CommonProtos.FetchItem;
import com.ixsadex.fusion.proto.connectors.common.CommonProtos.PluginFetch.Error;
import com.ixsadex.fusion.proto.connectors.common.CommonProtos.PluginInfo;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.ApiCall;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchItemRes;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.PluginCall;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.pulsar.client.api.Consumer;
import org.apache.pulsar.client.api.Message;
import org.apache.pulsar.client.api.Producer;
import org.reactivestreams.Publisher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;
import reactor.core.publisher.SignalType;

/**
 * Implements {@link ClientPubSub} using the Pulsar messaging middleware.
 */
public class PulsarClientPubSub implements ClientPubSub {

  private static final Logger logger = LoggerFactory.getLogger(PulsarClientPubSub.class);

  private final ConnectorTopics connectorTopics;

  private final PluginInfo pluginInfo;

  private final CompletableFuture<Producer<PluginCall>> notificationsProducer;

  /**
   * Not final and unset until start() assigns it; publishReply reads it.
   */
  private CompletableFuture<Producer<PluginCall>> repliesProducer;

  private final CompletableFuture<Consumer<ApiCall>> broadcastTopicConsumer;
  private final CompletableFuture<Consumer<ApiCall>> requestTopicConsumer;

  private final Flux<ApiCall> broadcasts;
  private final Flux<ApiCall> requests;

  public PulsarClientPubSub(ClientMessageHandler clientMessageHandler, ConnectorTopics connectorTopics) {
    this.pluginInfo = clientMessageHandler.getPluginInfo();
    this.connectorTopics = connectorTopics;
    this.requestTopicConsumer = connectorTopics.getRequestConsumer(pluginInfo.getType());
    // The request stream drops start, stop and config-event messages even if they arrive on the
    // request topic. share() lets the single receive loop feed both configValidationRequests and
    // securityFilterRequests. Without it, each subscriber would run its own loop on the same
    // consumer, and messages would be split between them.
    this.requests = pulsarConsumerToFlux(this.requestTopicConsumer)
        .filter(apiCall -> !apiCall.hasFetcherStartReq() && !apiCall.hasFetcherStopReq() && !apiCall.hasConfigEventNotification())
        .doOnNext(apiCall -> logger.info("Received request; ApiCall.messageCase={}", apiCall.getMessageCase()))
        .log(getClass().getSimpleName() + ":request-consumer", Level.FINE, true, SignalType.ON_SUBSCRIBE, SignalType.ON_ERROR, SignalType.CANCEL, SignalType.ON_COMPLETE, SignalType.AFTER_TERMINATE)
        .share();
    this.broadcastTopicConsumer = connectorTopics.getBroadcastConsumer(pluginInfo.getType());
    // The broadcast stream is the complement of the request stream: only start, stop and
    // config-event messages pass. It is shared for the same reason as requests.
    this.broadcasts = pulsarConsumerToFlux(this.broadcastTopicConsumer)
        .filter(apiCall -> apiCall.hasFetcherStartReq() || apiCall.hasFetcherStopReq() || apiCall.hasConfigEventNotification())
        .doOnNext(apiCall -> logger.info("Received broadcast; ApiCall.messageCase={}", apiCall.getMessageCase()))
        .log(getClass().getSimpleName() + ":broadcast-consumer", Level.FINE, true, SignalType.ON_SUBSCRIBE, SignalType.ON_ERROR, SignalType.CANCEL, SignalType.ON_COMPLETE, SignalType.AFTER_TERMINATE)
        .share();
    this.notificationsProducer = connectorTopics.getNotificationsProducer();
  }

  @Override
  public Flux<ApiCall> startCalls() {
    return broadcasts
          .filter(ApiCall::hasFetcherStartReq);
  }

  @Override
  public Flux<ApiCall> stopCalls() {
    return broadcasts
            .filter(ApiCall::hasFetcherStopReq);
  }

  @Override
  public Flux<ApiCall> fetchInputs(String configId) throws ExecutionException {
    CompletableFuture<Consumer<ApiCall>> consumerFuture = connectorTopics.getFetchInputConsumer(configId);
    // This Flux is not shared, so each subscription starts a separate receive loop on the
    // per-config consumer.
    return pulsarConsumerToFlux(consumerFuture)
        .doOnNext(apiCall -> logger.debug("Received ApiCall.messageCase={}", apiCall.getMessageCase()));
  }

  @Override
  public Function<? super PluginCall, ? extends Publisher<?>> createFetchOutputProcessor(String configId) throws ExecutionException {
    Mono<Producer<PluginCall>> outputProducer = Mono.fromCompletionStage(connectorTopics.getFetchOutputProducer(configId));
    // block() waits for the producer to open before the processor is returned, so a failure to
    // open surfaces here rather than on the first send. Later sends reuse the already-completed
    // future.
    outputProducer.log("output-producer-opening-" + configId).block();
    // For each call, the returned Mono emits the same PluginCall once the send completes. If the
    // send fails, it emits a replacement FetchItemRes carrying the error text and the original
    // input id, so the item is reported as failed instead of ending the stream.
    return pluginCall -> outputProducer.flatMap(producer -> {
      // The try block catches only exceptions thrown synchronously by sendAsync; asynchronous send
      // failures reach onErrorResume instead.
      try {
        return Mono.fromCompletionStage(producer.sendAsync(pluginCall))
            .thenReturn(pluginCall);
      } catch (Exception e) {
        logger.warn("Error while attempting to publish async message", e);
        return Mono.error(e);
      }
    }).onErrorResume(
        e -> {
          logger.warn("Error while processing plugin output", e);
          return Mono.just(
              PluginCall.newBuilder()
                  .setFetchItemRes(
                      FetcherFetchItemRes.newBuilder()
                          .setItem(
                              FetchItem.newBuilder()
                                  .setError(Error.newBuilder().setError(Objects.toString(e.getMessage(), e.toString()))
                              )
                          ).setInputId(pluginCall.getFetchItemRes().getInputId())
                  ).build()
          );
        }
    )
        .doOnError(error -> logger.warn("Error while processing plugin output", error))
        .doOnNext(publishedCall -> {
          logger.debug("PluginCall published to output topic: {}", publishedCall.getMessageCase());
        });
  }

  @Override
  public Flux<ApiCall> configValidationRequests() {
    // Like securityFilterRequests, this is a filtered view of the same shared request stream.
    return requests
        .filter(ApiCall::hasValidateConfigReq);
  }

  @Override
  public Flux<ApiCall> securityFilterRequests() {
    return requests
        .filter(ApiCall::hasSecurityFilterReq);
  }

  @Override
  public Flux<ApiCall> configurationEvents() {
    return broadcasts
        .filter(ApiCall::hasConfigEventNotification);
  }

  @Override
  public void start() {
    logger.warn("Starting ClientPubSub");
    // Must run before publishReply.
    this.repliesProducer = connectorTopics.getReplyProducer();
  }

  @Override
  public Mono<Void> stop() {
    // Only consumers that are still connected are unsubscribed; every consumer is closed.
    // whenDelayError lets every close be attempted, and any errors are reported after all of them
    // finish.
    List<Mono<?>> closings =
        Stream.of(broadcastTopicConsumer, requestTopicConsumer)
            .map(c -> c == null ? Mono.empty() :
                Mono.fromCompletionStage(c)
                    .flatMap(consumer -> Mono.whenDelayError(
                        consumer.isConnected() ? Mono.fromCompletionStage(consumer.unsubscribeAsync()) : Mono.empty(),
                        Mono.fromCompletionStage(consumer.closeAsync())
                    )).then()
            )
            .collect(Collectors.toList());
    return Mono.whenDelayError(closings);
  }

  @Override
  public Mono<Void> closeFetchInputConsumer(String configId) {
    // The log category names the configId so that opening and closing can be matched in the logs.
    return connectorTopics.closeFetchInputConsumer(configId)
        .log("input-consumer-closing-" + configId);
  }

  @Override
  public Mono<Void> closeFetchOutputProducer(String configId) {
    return connectorTopics.closeFetchOutputProducer(configId)
        .log("output-consumer-closing-" + configId);
  }

  @Override
  public Mono<Void> publishNotification(PluginCall pluginCall) {
    // The returned Mono completes once the send has completed, and fails if the send fails.
    return Mono.fromCompletionStage(notificationsProducer)
            .flatMap(producer -> Mono.fromCompletionStage(producer.sendAsync(pluginCall)))
            .then();
  }

  @Override
  public Mono<Void> publishReply(PluginCall pluginCall) {
    // Unset protobuf string fields read as empty, so a missing request id fails here. The
    // IllegalArgumentException is thrown immediately, before any Mono is returned.
    Preconditions.checkArgument(!Strings.isNullOrEmpty(pluginCall.getRequestId()), "requestId is required for all PluginCalls");
    return Mono.fromCompletionStage(repliesProducer)
        .flatMap(producer -> Mono.fromCompletionStage(producer.sendAsync(pluginCall)))
        .then()
        .log(getClass() + ":replies-producer", Level.FINE, true);
  }


  /**
   * Each cycle waits for one message and acknowledges it before emitting it; delayUntil holds the
   * message until the acknowledgement completes. repeat() then resubscribes, issuing the next
   * receiveAsync on the same consumer. Because acknowledgement happens before getValue runs, a
   * message whose value fails to resolve has already been acknowledged. onErrorContinue then drops
   * that message and the loop continues.
   */
  public static <T> Flux<T> pulsarConsumerToFlux(CompletableFuture<Consumer<T>> topicConsumer) {
    return Mono.fromCompletionStage(topicConsumer)
        .flatMap(c ->
          Mono.fromCompletionStage(c.receiveAsync())
            .delayUntil(m -> Mono.fromCompletionStage(c.acknowledgeAsync(m))
                .doOnError(
                    e -> logger.warn("Error while attempting to acknowledge topic={} message={}", c.getTopic(), m))
                .doOnSuccess(
                    __ -> logger.debug("Topic={} acknowledgement for message={} was successful", c.getTopic(), m))
            )
        ).repeat().map(Message::getValue)
        .onErrorContinue((e, v) -> {
            // The full stack trace is logged only at debug level; otherwise only the root cause's
            // message is logged.
            if (logger.isDebugEnabled()) {
              logger.debug("Error when resolving value=" + v, e);
            } else {
              logger.warn("Error when resolving value=" + v + ": " + Throwables.getRootCause(e).getMessage());
            }
          });
  }
}
