/*
 * Runs the client side of a plugin's pub/sub link. start() subscribes to five incoming request
 * streams: configuration events, config validation, security filter, fetcher start and fetcher
 * stop. It sends each request to the local message handler and publishes the replies back. It also
 * sends an availability notification at once and then repeats it in a loop. Job run contexts are
 * cached by config id: configuration events and start calls create them, and unavailable events,
 * stop calls or failed starts remove them. stop() sends the notice marked unavailable, disposes
 * the subscriptions and stops the pub/sub client.
 */
package com.ixsadex.connectors.client;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;
import com.google.protobuf.Timestamp;
import com.google.rpc.Code;
import com.google.rpc.Status;
import com.ixsadex.connectors.client.api.ClientPubSub;
import com.ixsadex.connectors.client.api.ClientPubSub.ClientJobRunContext;
import com.ixsadex.connectors.grpc.connector.ConfigConverter;
import com.ixsadex.connectors.plugin.RuntimeContext;
import com.ixsadex.fusion.proto.connectors.common.CommonProtos.ConnectorConfig;
import com.ixsadex.fusion.proto.connectors.common.CommonProtos.JobState;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.Availability;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.ConfigEventNotification;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStartRes;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.PluginCall;
import com.ixsadex.fusion.schema.ModelGenerator;

import java.time.Duration;
import java.time.Instant;
import java.util.Objects;
import java.util.logging.Level;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import reactor.core.Disposable;
import reactor.core.publisher.Mono;
import reactor.core.scheduler.Schedulers;

public class ClientPubSubDispatcher {

  private static final Logger logger = LoggerFactory.getLogger(ClientPubSub.class);

  /**
   * Each heartbeat waits this long after the previous publish has finished, so the real period is
   * this delay plus the publish time.
   */
  public static final int AVAILABILITY_NOTIFICATION_RATE_MS = 1000;

  private final ClientMessageHandler localMessageHandler;
  private final ClientPubSub clientPubSub;
  private final RuntimeContext runtimeContext;
  /**
   * Built once in start(), then read by the heartbeat loop and by stop(). Every heartbeat resends
   * this same message, so they all carry the same request id and started-at time.
   */
  private PluginCall pluginCallNotification;

  /**
   * No size or expiry limit is set, so entries stay until a teardown or a failed setup invalidates
   * them. recordStats only turns on hit and miss counters.
   */
  private final Cache<String, ClientJobRunContext> clientJobRunContexts = Caffeine.newBuilder()
      .recordStats()
      .build();


  /**
   * These handles are kept only so stop() can dispose them, and they stay null until start() runs.
   */
  private Disposable configurationEventsSubscription;
  private Disposable configValidationSubscription;
  private Disposable securityFilterSubscription;
  private Disposable startCallSubscription;
  private Disposable stopCallSubscription;
  private Disposable notificationSubscription;


  public ClientPubSubDispatcher(ClientMessageHandler localMessageHandler, ClientPubSub clientPubSub, RuntimeContext runtimeContext) {
    this.localMessageHandler = localMessageHandler;
    this.clientPubSub = clientPubSub;
    this.runtimeContext = runtimeContext;
  }

  public void start() {
    clientPubSub.start();

    logger.info("Starting client PubSub dispatcher");

    configurationEventsSubscription = clientPubSub.configurationEvents()
        .log("configuration-events")
        .flatMap(apiCall -> {
          ConfigEventNotification event = apiCall.getConfigEventNotification();
          ConnectorConfig config = event.getConfig();

          // An available config creates or reuses its job context; an unavailable one ends it. The
          // ack is sent only after that work completes; an event whose work fails gets none.
          if (event.getIsAvailable()) {
            return setupJobRunContext(config).thenReturn(apiCall);
          } else {
            return tearDownJobRunContext(config.getId()).thenReturn(apiCall);
          }
        })
        .onErrorContinue((e, apiCall) -> logger.warn("Error while handling configuration event", e))
        .flatMap(apiCall -> {
          // The ack carries nothing but the incoming request id, which lets the peer match it to
          // its event.
          PluginCall ack = PluginCall.newBuilder().setRequestId(apiCall.getRequestId()).build();
          return clientPubSub.publishReply(ack);
        })
        .subscribe();


    configValidationSubscription = clientPubSub.configValidationRequests()
        .doOnNext(apiCall -> logger.info("config-validation-request: {}", apiCall.getMessageCase()))
        .flatMap(serverCall -> {
          // Only exceptions thrown synchronously by the handler become an ABORTED reply here. An
          // error emitted later by the returned Mono reaches onErrorContinue instead, which drops
          // that request without a reply.
          try {
            return localMessageHandler.handleValidateConfigReq(serverCall);
          } catch (Exception e) {
            logger.warn("Error while validating configuration", e);
            // When the exception has no message, its toString is used. For a bare
            // NullPointerException the reply reads "java.lang.NullPointerException".
            return Mono.just(PluginCall.newBuilder().setRequestId(serverCall.getRequestId()).setStatus(
                Status.newBuilder().setCode(Code.ABORTED.getNumber()).setMessage(Objects.toString(e.getMessage(), e.toString()))).build());
          }
        })
        .doOnNext(pluginCall -> logger.info("Reply PluginCall={} status.code={}, status.message={}",
            pluginCall.getMessageCase(), pluginCall.getStatus().getCode(), pluginCall.getStatus().getMessage()))
        .flatMap(clientPubSub::publishReply)
        .onErrorContinue((e, serverCall) -> logger.warn("Error while handling config validation request", e))
        .subscribe();

    // publishOn moves the handler and the reply publishing onto the bounded elastic pool, off the
    // thread that delivers incoming requests.
    securityFilterSubscription = clientPubSub.securityFilterRequests()
        .publishOn(Schedulers.boundedElastic())
        .doOnNext(apiCall -> logger.info("security-filter-requests: {}", apiCall.getMessageCase()))
        .flatMap(localMessageHandler::handleSecurityFilterReq)
        .doOnNext(pluginCall -> logger.info("security-filter-replies: {}", pluginCall.getMessageCase()))
        .flatMap(clientPubSub::publishReply)
        .onErrorContinue((e, apiCall) -> logger.warn("Error while handling security filter request", e))
        .subscribe();

    // Each start request does two separate things. doOnNext starts the context setup in its own
    // subscription and does not wait for it. flatMap then asks the handler for the start reply and
    // publishes it, so the handler can run before jobRunBegin has finished. If the handler fails,
    // a FAILED reply goes out and the context is torn down. If setup fails, it sends its own
    // FAILED reply, so one request can produce two replies.
    startCallSubscription = clientPubSub.startCalls()
        .publishOn(Schedulers.boundedElastic())
        .doOnNext(apiCall -> {
          logger.info("start-requests: {}", apiCall.getMessageCase());
          // The setup subscribes its consumers at once; a failed setup sends the error reply.
          setupJobRunContext(apiCall.getFetcherStartReq().getConfig())
              .onErrorResume(e -> clientPubSub.publishReply(localMessageHandler.pluginCallFromApiCall(apiCall)
                  .setFetcherStartRes(FetcherStartRes.newBuilder()
                      .setConfigId(apiCall.getFetcherStartReq().getConfig().getId())
                      .setState(JobState.FAILED).build()).build())
                  .log("start-error-replies"))
              .subscribe();
        })
        .flatMap(apiCall -> localMessageHandler.handleFetcherStartReq(apiCall)
            .doOnNext(pluginCall -> logger.info("start-replies: {}", pluginCall.getMessageCase()))
            .flatMap(pluginCall -> clientPubSub.publishReply(pluginCall).thenReturn(apiCall))
            .onErrorResume(e -> clientPubSub.publishReply(localMessageHandler.pluginCallFromApiCall(apiCall)
                .setFetcherStartRes(FetcherStartRes.newBuilder()
                    .setConfigId(apiCall.getFetcherStartReq().getConfig().getId())
                    .setState(JobState.FAILED).build()).build())
                .doOnTerminate(() -> {
                  logger.warn("Completed: tearing down job context...");
                  // doOnTerminate fires whether the FAILED reply was published or failed, and the
                  // teardown runs in its own subscription that nothing waits on.
                  tearDownJobRunContext(apiCall.getFetcherStartReq().getConfig().getId()).subscribe();
                })
                .log("start-error-replies")
                .thenReturn(apiCall)))
        .subscribe();

    // The stop reply is published before the context is torn down. If the handler's Mono completes
    // empty, nothing reaches the teardown step and the context stays cached.
    stopCallSubscription = clientPubSub.stopCalls()
        .publishOn(Schedulers.boundedElastic())
        .doOnNext(apiCall -> logger.info("stop-requests: {}", apiCall.getMessageCase()))
        .flatMap(apiCall ->
            localMessageHandler.handleFetcherStopReq(apiCall)
                .doOnNext(pluginCall -> logger.info("stop-replies: {}", pluginCall.getMessageCase()))
                .flatMap(pluginCall -> clientPubSub.publishReply(pluginCall).then(Mono.just(apiCall))))
        .flatMap(apiCall -> {
          // The config id comes from the original stop request, which thenReturn carried past the
          // reply.
          String configId = apiCall.getFetcherStopReq().getConfigId();
          return tearDownJobRunContext(configId);
        })
        .onErrorContinue((e, apiCall) -> logger.warn("Error while handling stop request", e))
        .subscribe();

    Instant started = Instant.now();
    // The Instant splits directly into protobuf fields. For example, 12.25 s after the epoch
    // becomes seconds 12 and nanos 250000000.
    Timestamp.Builder startedTimestamp = Timestamp.newBuilder().setSeconds(started.getEpochSecond()).setNanos(started.getNano());
    Availability.Builder availability = Availability.newBuilder()
            .setIsAvailable(true)
            .setStartedAt(startedTimestamp)
            .setPluginInfo(localMessageHandler.getPluginInfo());

    pluginCallNotification = PluginCall.newBuilder()
        .setClientId(runtimeContext.getId())
        .setRequestId(ModelGenerator.randomId())
        .setConnectorType(localMessageHandler.getPluginInfo().getType())
        .setAvailability(availability)
        .build();

    // This first notice is sent right away and its errors are not handled here. The loop's first
    // send comes only after the delay.
    clientPubSub.publishNotification(pluginCallNotification).subscribe();

    notificationSubscription = Mono.delay(Duration.ofMillis(AVAILABILITY_NOTIFICATION_RATE_MS))
        .log("availability-publisher", Level.FINE, true)
        .flatMap(i -> clientPubSub.publishNotification(pluginCallNotification)
            .onErrorResume(e -> {
              // A failed heartbeat is logged and the next one still goes out.
              logger.warn("Error while publishing availability", e);
              // repeat() resubscribes only when the cycle completes, so turning the error into an
              // empty completion is what keeps the loop running.
              return Mono.empty();
            }))
        .repeat()
        .subscribe();
  }

  /**
   * The unavailable notice goes out only if start() built the availability message.
   */
  public void stop() {
    System.err.println("Attempting to send unavailable notification");
    try {
      if (pluginCallNotification != null) {
        logger.warn("Stopping plugin; sending un-available notification for type={}", localMessageHandler.getPluginInfo().getType());
        // The notice is a copy of the availability message with only isAvailable flipped, so the
        // client id, request id and started-at time all match.
        PluginCall unavailableNotice = pluginCallNotification.toBuilder().setAvailability(
            pluginCallNotification.getAvailability().toBuilder().setIsAvailable(false)).build();
        System.err.println("Sending unavailable notification");
        // block throws if no result arrives within 5 s. The catch below logs that, and shutdown
        // goes on to dispose the subscriptions.
        clientPubSub.publishNotification(unavailableNotice).block(Duration.ofSeconds(5));
        System.err.println("Unavailable notification sent");
        logger.info("Un-available notification sent for type={}", localMessageHandler.getPluginInfo().getType());
        System.err.println("Un-available notification sent!");
      }
    } catch (Exception e) {
      logger.warn("Error while publishing unavailable notification", e);
    }

    logger.info("Disposing subscriptions...");
    notificationSubscription.dispose();
    configurationEventsSubscription.dispose();
    configValidationSubscription.dispose();
    securityFilterSubscription.dispose();
    startCallSubscription.dispose();
    stopCallSubscription.dispose();
    clientPubSub.stop().block(Duration.ofSeconds(5));
  }


  private ClientJobRunContext getJobRunContext(ConnectorConfig connectorConfig) {
    // The cache computes the value only when the id is absent. Later events for the same id reuse
    // the first context, which keeps the config it was built with.
    return clientJobRunContexts.get(connectorConfig.getId(),
        (k) -> new ClientJobRunContext(ConfigConverter.toConnectorConfig(connectorConfig), localMessageHandler, clientPubSub));
  }

  /**
   * Only exceptions thrown while building the context or calling jobRunBegin are caught here. An
   * error that the returned Mono emits later passes through and leaves the cache entry in place.
   */
  private Mono<Void> setupJobRunContext(ConnectorConfig config) {
    try {
      return getJobRunContext(config).jobRunBegin();
    } catch (Exception e) {
      // A context whose begin failed is dropped, so the next setup for this config begins anew.
      clientJobRunContexts.invalidate(config.getId());
      return Mono.error(new RuntimeException("Error while setting up ClientJobRunContext", e));
    }
  }

  private Mono<Void> tearDownJobRunContext(String configId) {
    ClientJobRunContext ctx = clientJobRunContexts.getIfPresent(configId);

    // An unknown id, or a second teardown for the same id, logs a warning and completes at once.
    if (ctx == null) {
      logger.warn("Job context was not registered for configId={}", configId);
      return Mono.empty();
    }

    // whenDelayError waits for the job end and both close calls, lets the others finish if one
    // fails, and reports the error at the end. The cache entry is removed on success or error, but
    // not if the subscriber cancels.
    return Mono
        .whenDelayError(ctx.jobRunEnd()
            , clientPubSub.closeFetchInputConsumer(configId)
            , clientPubSub.closeFetchOutputProducer(configId))
        .doOnTerminate(() -> {
          clientJobRunContexts.invalidate(configId);
          logger.info("Pre: Cached job run contexts: {}", clientJobRunContexts.asMap().keySet());
          // cleanUp runs the cache's pending maintenance between the two key snapshots that are
          // logged.
          clientJobRunContexts.cleanUp();
          logger.info("Post: Cached job run contexts: {}", clientJobRunContexts.asMap().keySet());
        })
        ;
  }

}
