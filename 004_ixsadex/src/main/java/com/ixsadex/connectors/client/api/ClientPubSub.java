package com.ixsadex.connectors.client.api;

import com.ixsadex.connectors.client.ClientMessageHandler;
import com.ixsadex.fusion.connector.plugin.api.config.ConnectorConfig;
import com.ixsadex.fusion.proto.connectors.common.CommonProtos.FetchItem;
import com.ixsadex.fusion.proto.connectors.common.CommonProtos.PluginFetch;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.ApiCall;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchItemRes;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchItemRes;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchItemRes;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.PluginCall;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;

import org.reactivestreams.Publisher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import reactor.core.Disposable;
import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;
import reactor.core.publisher.Sinks;
import reactor.core.scheduler.Scheduler;
import reactor.core.scheduler.Schedulers;

/**
 * Connector-side messaging contract: receives API calls from the server side and publishes plugin
 * calls back, with fetch input and output handled per connector id.
 */
public interface ClientPubSub {
  Logger logger = LoggerFactory.getLogger(ClientPubSub.class);

  /**
   * The returned function is applied with flatMap to every PluginCall pushed into a job run's
   * output sink, so it may run concurrently for several calls.
   */
  Function<? super PluginCall, ? extends Publisher<?>> createFetchOutputProcessor(String connectorId) throws ExecutionException;

  /**
   * Returns a Flux that is emitting messages that interactions with the PluginService/ValidateConfig API call.
   *
   * @return a Flux that is emitting messages that interactions with the PluginService/ValidateConfig API call.
   */
  Flux<ApiCall> configValidationRequests();

  Flux<ApiCall> securityFilterRequests();
  /**
   * Returns a Flux that is emitting messages that interactions with the PluginService API calls except for FetchInput
   * and FetchOutput API calls.
   *
   * @return a Flux that is emitting messages that interactions with the PluginService API calls except for FetchInput
   * and FetchOutput API calls.
   */
  Flux<ApiCall> configurationEvents();

  Flux<ApiCall> startCalls();

  Flux<ApiCall> stopCalls();

  /**
   * Returns a Flux that is emitting messages that interactions with the PluginService/FetchInput API calls.
   *
   * @return a Flux that is emitting messages that interactions with the PluginService/FetchInput API calls.
   */
  Flux<ApiCall> fetchInputs(String connectorId) throws ExecutionException;

  Mono<Void> publishNotification(PluginCall notification);

  Mono<Void> publishReply(PluginCall reply);

  void start();

  Mono<Void> stop();

  Mono<Void> closeFetchInputConsumer(String id);

  Mono<Void> closeFetchOutputProducer(String id);

  /**
   * Per-job-run wiring between the fetch input stream, the local message handler and the output
   * publisher; one begin/end cycle is guarded by the initialized flag.
   */
  class ClientJobRunContext {
    private final ConnectorConfig connectorConfig;
    private final ClientMessageHandler localMessageHandler;
    private final ClientPubSub clientPubSub;
    private Disposable inputSubscription;
    private Disposable outputSubscription;
    private Sinks.Many<PluginCall> outputSink;
    // A rail that emits while another one does retries until the other is done, instead of failing.
    private static final Sinks.EmitFailureHandler RETRY_NON_SERIALIZED =
        (signalType, emitResult) -> emitResult == Sinks.EmitResult.FAIL_NON_SERIALIZED;

    public ClientJobRunContext(ConnectorConfig connectorConfig, ClientMessageHandler localMessageHandler, ClientPubSub clientPubSub) {
      this.connectorConfig = connectorConfig;
      this.localMessageHandler = localMessageHandler;
      this.clientPubSub = clientPubSub;
    }

    /**
     * Guards begin/end so a repeated jobRunBegin does not resubscribe and a repeated jobRunEnd
     * does not dispose twice.
     */
    AtomicBoolean initialized = new AtomicBoolean();

    /**
     * Subscribes eagerly and returns an empty Mono, so the caller cannot wait on any fetch work
     * through the result.
     */
    public Mono<Void> jobRunBegin() throws ExecutionException {
      final int parallelism = connectorConfig.coreProperties().fetchSettings().numFetchThreads();

      if (initialized.compareAndSet(false, true)) {
        // The bounded elastic scheduler is created only for a job run that is not yet initialized.
        final Scheduler inputConsumerScheduler = Schedulers.newBoundedElastic(parallelism, 1, "fetch-input-" + connectorConfig.id());
        // A unicast sink accepts a single subscriber, which is the output subscription created
        // right below.
        outputSink = Sinks.many().unicast().onBackpressureBuffer();
        final Function<? super PluginCall, ? extends Publisher<?>> fetchOutputProcessor = clientPubSub.createFetchOutputProcessor(connectorConfig.id());
        outputSubscription = outputSink.asFlux()
                       .doOnNext(pluginCall -> logger.debug("Preparing to publish new PluginCall={}", pluginCall))
                       .flatMap(fetchOutputProcessor)
                       .onErrorContinue((error, pluginCall) -> logger.warn("While publishing output", error)).subscribe();

        // Input calls are spread over parallelism rails; per rail, flatMap merges the handler
        // results, so output order across inputs is not preserved.
        inputSubscription = clientPubSub.fetchInputs(connectorConfig.id())
                                        .parallel(parallelism)
                                        .runOn(inputConsumerScheduler)
                                        .flatMap(apiCall -> {
                                          if (apiCall.hasFetcherPreFetchReq()) {
                                            return localMessageHandler.handlePreFetchReq(apiCall);
                                          } else if (apiCall.hasFetcherFetchReq()) {
                                            return localMessageHandler.handleFetchReq(apiCall);
                                          } else if (apiCall.hasFetcherPostFetchReq()) {
                                            return localMessageHandler.handleFetcherPostFetchReq(apiCall);
                                          }
                                          // An unrecognized message case is logged and skipped, so
                                          // the rail goes on with the next input.
                                          logger.warn("Unrecognized input type: {}", apiCall.getMessageCase());
                                          return Flux.empty();
                                        })
                                        .doOnNext(pluginCall -> {
                                          logger.debug("Sending PluginCall output: {}", pluginCall.getMessageCase());
                                          try {
                                            // Several rails can emit on the same sink at once;
                                            // such clashes are retried, and any other failure is
                                            // caught rather than allowed to end the input stream.
                                            outputSink.emitNext(pluginCall, RETRY_NON_SERIALIZED);
                                          } catch (Exception e) {
                                            logger.warn("Error while attempting to publish PluginCall=" + pluginCall, e);
                                            // Publishing the result failed, but we still need to send something back to the requester,
                                            // so an error item of the matching response type is emitted instead.
                                            if (pluginCall.hasPreFetchItemRes()) {
                                              // The pre-fetch and post-fetch error replies carry
                                              // no input id; only the fetch reply copies it from
                                              // the original result.
                                              outputSink.emitNext(PluginCall.newBuilder().
                                                                        setPreFetchItemRes(FetcherPreFetchItemRes.newBuilder().
                                                                                                                 setItem(FetchItem.newBuilder().setError(PluginFetch.Error.newBuilder().setError(e.getMessage())))).
                                                                        build(), RETRY_NON_SERIALIZED);
                                            } else if (pluginCall.hasFetchItemRes()) {
                                              outputSink.emitNext(PluginCall.newBuilder().
                                                                        setFetchItemRes(FetcherFetchItemRes.newBuilder().setItem(FetchItem.newBuilder().setError(PluginFetch.Error.newBuilder().setError(e.getMessage()))).setInputId(pluginCall.getFetchItemRes().getInputId())).
                                                                        build(), RETRY_NON_SERIALIZED);
                                            } else if (pluginCall.hasPostFetchItemRes()) {
                                              outputSink.emitNext(PluginCall.newBuilder().
                                                                        setPostFetchItemRes(FetcherPostFetchItemRes.newBuilder().setItem(FetchItem.newBuilder().setError(PluginFetch.Error.newBuilder().setError(e.getMessage())))).
                                                                        build(), RETRY_NON_SERIALIZED);
                                            }
                                          }
                                        }).doOnError(e -> logger.warn("Error while processing output", e)).
                                        doOnCancel(() -> {
                                          logger.info("Shutting down inputConsumerScheduler: {}", inputConsumerScheduler);
                                          // The scheduler is released only when the input
                                          // subscription is cancelled, which jobRunEnd does
                                          // through dispose.
                                          inputConsumerScheduler.dispose();
                                        }).subscribe();
      }
      return Mono.empty();
    }

    /**
     * Always completes successfully, even if tearing down a subscription throws, because success
     * is signalled in the finally block.
     */
    public Mono<Void> jobRunEnd() {
      return Mono.create(sink -> {
        try {
          if (initialized.compareAndSet(true, false)) {
            // Inputs are stopped first, then the sink completes; the output subscription ends on
            // that completion once the results already handed to it are published.
            inputSubscription.dispose();
            inputSubscription = null;
            outputSink.emitComplete(RETRY_NON_SERIALIZED);
            outputSubscription = null;
          }
        } finally {
          sink.success();
        }
      });
    }
  }
}
