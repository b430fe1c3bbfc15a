/*
 * Connects a server to connector plugins through Pulsar topics. startUp must run first: it
 * subscribes the notifications and replies consumers and turns each into a shared Flux. Until
 * then, notifications() returns null and broadcast fails on the null replies field. Request-reply
 * calls go through broadcast, which publishes an ApiCall on the connector type's request topic and
 * filters the shared replies by requestId. newJobRun uses two caches keyed by config id to get a
 * fetch-input producer and a fetch-output consumer, then returns a job run whose fetch steps
 * publish to the producer and whose output stream drains the consumer until close.
 */
package com.ixsadex.connectors.client.pulsar;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.rpc.Code;
import com.ixsadex.connectors.client.api.ServerPubSub;
import com.ixsadex.connectors.plugin.RuntimeContext;
import com.ixsadex.fusion.connector.plugin.api.config.ConnectorConfig;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.ApiCall;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherFetchReq;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPostFetchReq;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherPreFetchReq;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStartReq;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStartRes;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStopReq;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.FetcherStopRes;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.PluginCall;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.SecurityFilterReq;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.SecurityFilterRes;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.ValidateConfigReq;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos.ValidateConfigRes;
import com.ixsadex.fusion.schema.ModelGenerator;

import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.logging.Level;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.pulsar.client.api.Consumer;
import org.apache.pulsar.client.api.ConsumerBuilder;
import org.apache.pulsar.client.api.Message;
import org.apache.pulsar.client.api.MessageId;
import org.apache.pulsar.client.api.Producer;
import org.apache.pulsar.client.api.ProducerBuilder;
import org.apache.pulsar.client.api.PulsarClientException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import reactor.core.publisher.Flux;
import reactor.core.publisher.FluxSink;
import reactor.core.publisher.Mono;
import reactor.core.publisher.SignalType;
import reactor.core.scheduler.Scheduler;
import reactor.core.scheduler.Schedulers;

public class PulsarServerPubSub implements ServerPubSub {

  private final RuntimeContext runtimeContext;
  private final ConnectorTopics connectorTopics;
  /**
   * Assigned only in startUp, and shared, so all subscribers read one consumer.
   */
  private Flux<PluginCall> notifications;
  /**
   * Assigned only in startUp. Every broadcast filters this one stream for its own requestId.
   */
  private Flux<PluginCall> replies;
  private static final Logger logger = LoggerFactory.getLogger(PulsarServerPubSub.class);

  public PulsarServerPubSub(RuntimeContext runtimeContext, ConnectorTopics connectorTopics) {
    this.runtimeContext = runtimeContext;
    this.connectorTopics = connectorTopics;
  }

  @Override
  public Flux<PluginCall> notifications() {
    return this.notifications;
  }

  Flux<PluginCall> broadcast(ApiCall apiCall) {
    // An empty connector type fails here with IllegalArgumentException, before any producer is
    // looked up.
    Preconditions.checkArgument(!Strings.isNullOrEmpty(apiCall.getConnectorType()));
    ApiCall.Builder apiCallBuilder = apiCall.toBuilder();
    // add requestId and serverId if missing
    if (Strings.isNullOrEmpty(apiCall.getRequestId())) {
      apiCallBuilder.setRequestId(ModelGenerator.randomId());
      logger.warn("ApiCall did not have a requestId, generated and applying new value: {}",
          apiCallBuilder.getRequestId());
    }
    if (Strings.isNullOrEmpty(apiCall.getServerId())) {
      // Uses the same server id that every other method here sets on the ApiCalls it builds.
      apiCallBuilder.setServerId(runtimeContext.getId());
      logger.warn("ApiCall did not have a serverId, applying value: {}",
          apiCallBuilder.getServerId());
    }
    ApiCall finalApiCall = apiCallBuilder.build();
    String connectorType = finalApiCall.getConnectorType();
    String requestId = finalApiCall.getRequestId();
    logger.info("Sending ApiCall.messageCase={}, requestId={}",
        apiCall.getMessageCase(), requestId);
    CompletableFuture<Producer<ApiCall>> producer =
        connectorTopics.getRequestProducer(connectorType);
    // The request producer for the connector type is resolved first, and the send is made once
    // the replies are listened for.
    Mono<MessageId> message = Mono.fromCompletionStage(producer)
        .flatMap(p -> Mono.fromCompletionStage(p.sendAsync(finalApiCall)));
    // The replies Flux is shared and only sees replies that arrive while subscribed, so it is
    // subscribed before the send; a failed send ends the result with its error. The result never
    // completes by itself; callers bound it, as with take(1).
    return this.replies
            .doOnNext(pluginCall -> logger.debug("Received PluginCall.messageCase={}, requestId={}",
                pluginCall.getMessageCase(), pluginCall.getRequestId()))
            .log("all-plugin-replies", Level.FINE, true)
            .filter(m -> requestId.equals(m.getRequestId()))
            .log("matching-plugin-repliesmatches", Level.FINE, true)
            .mergeWith(message.then(Mono.empty()));
  }

  @Override
  public Mono<ValidateConfigRes> validateConfig(ValidateConfigReq validateConfigReq) {
    String type = validateConfigReq.getConnectorConfig().getType();
    ApiCall apiCall = ApiCall.newBuilder()
        .setConnectorType(type)
        .setServerId(runtimeContext.getId())
        .setRequestId(ModelGenerator.randomId())
        .setValidateConfigReq(validateConfigReq)
        .build();
    // The first reply with this requestId decides the result. A non-OK status becomes an error
    // through throwIfNotOk, and take(1) cancels the replies subscription so the endless broadcast
    // ends. If the replies stream completes with no match, as after an error resumed as empty in
    // startUp, single() fails with NoSuchElementException once the send has finished.
    return broadcast(apiCall)
        .map(throwIfNotOk(apiCall))
        .map(PluginCall::getValidateConfigRes)
        .take(1)
        .single();
  }

  /**
   * Passes a reply through unchanged when its status code equals Code.OK_VALUE. Any other code is
   * thrown, and map turns that into an error signal that ends the stream. For example, code 5 with
   * message "not found" fails with text ending ", code=5, message=not found".
   */
  private Function<PluginCall, PluginCall> throwIfNotOk(ApiCall apiCall) {
    return pluginCall -> {
      if(pluginCall.getStatus().getCode() == Code.OK_VALUE) {
        return pluginCall;
      } else {
        throw new RuntimeException(
                "PluginCall error result from ApiCall=" + apiCall.getMessageCase() +
                        ", code=" + pluginCall.getStatus().getCode() +
                        ", message=" + pluginCall.getStatus().getMessage());
      }
    };
  }

  @Override
  public Mono<SecurityFilterRes> getSecurityFilter(SecurityFilterReq securityFilterReq) {
    String type = securityFilterReq.getConnectorConfig().getType();
    ApiCall apiCall = ApiCall.newBuilder()
        .setConnectorType(type)
        .setServerId(runtimeContext.getId())
        .setRequestId(ModelGenerator.randomId())
        .setSecurityFilterReq(securityFilterReq)
        .build();
    // Follows the same request-reply pattern as validateConfig: first matching reply, non-OK
    // status turned into an error, and no match giving NoSuchElementException.
    return broadcast(apiCall)
        .map(throwIfNotOk(apiCall))
        .map(PluginCall::getSecurityFilterRes)
        .take(1)
        .single();
  }

  @Override
  public ServerJobRun newJobRun(ConnectorConfig<?> connectorConfig) {
    // Both lookups go through caches keyed by config id. The first lookup starts creation
    // asynchronously, and a second job run for the same id before close gets the same producer and
    // consumer futures.
    CompletableFuture<Producer<ApiCall>> fetchInputTopicProducer
        = getFromLoadingCache(connectorConfig.id(), this.fetchInputProducers);
    CompletableFuture<Consumer<PluginCall>> fetchOutputTopicConsumer
        = getFromLoadingCache(connectorConfig.id(), this.fetchOutputConsumers);
    try {
      // Blocks the calling thread until the producer is created and the consumer is subscribed. A
      // failure of either arrives as ExecutionException.
      fetchInputTopicProducer.get();
      fetchOutputTopicConsumer.get();
    } catch (Exception e) {
      // A failed attempt is not kept: both entries go, and whichever of the two was made is closed.
      fetchInputProducers.invalidate(connectorConfig.id());
      fetchOutputConsumers.invalidate(connectorConfig.id());
      fetchInputTopicProducer.thenAccept(Producer::closeAsync);
      fetchOutputTopicConsumer.thenAccept(Consumer::closeAsync);
      throw new RuntimeException(e);
    }
    Mono<Producer<ApiCall>> fetchInputs = Mono.fromCompletionStage(fetchInputTopicProducer);
    // Each job run gets its own single thread for receiving. It is disposed when the output Flux
    // completes or the job run is closed.
    Scheduler fetchOutputScheduler = Schedulers.newSingle("fetch-output");
    // Each round handles one message: it resolves the already-completed consumer future, waits for
    // receiveAsync, acknowledges the message, and emits its value only after the ack completes;
    // repeat() then resubscribes for the next message. An error in receive or ack ends the Flux
    // with that error, because repeat restarts only on completion. The Flux is cold, so every
    // subscriber runs its own receive loop on the shared consumer.
    Flux<PluginCall> fetchOutputs = Mono.fromCompletionStage(fetchOutputTopicConsumer)
            .publishOn(fetchOutputScheduler)
            .flatMap(consumer ->
                Mono.fromCompletionStage(consumer.receiveAsync())
                    .doOnNext(pluginCallMessage ->
                        logger.debug("Server received output: {}",
                            pluginCallMessage.getValue().getMessageCase()))
                    .delayUntil(pluginCallMessage -> Mono.fromCompletionStage(consumer.acknowledgeAsync(pluginCallMessage)))
            )
            .map(Message::getValue)
            .repeat()
            .doOnComplete(fetchOutputScheduler::dispose);
    return new ServerJobRun() {
      @Override
      public Flux<FetcherStartRes> start(FetcherStartReq startReq) {
        ApiCall apiCall = ApiCall.newBuilder()
                .setConnectorType(connectorConfig.type())
                .setServerId(runtimeContext.getId())
                .setRequestId(ModelGenerator.randomId())
                .setFetcherStartReq(startReq)
                .build();
        // Goes through broadcast to the connector type's request topic, not to this config's input
        // topic. It returns every reply carrying the requestId without checking status, and the
        // Flux does not end by itself.
        return broadcast(apiCall).map(PluginCall::getFetcherStartRes);
      }

      @Override
      public Mono<Void> preFetch(FetcherPreFetchReq preFetchReq) {
        ApiCall apiCall = ApiCall.newBuilder()
                .setConnectorType(connectorConfig.type())
                .setServerId(runtimeContext.getId())
                .setRequestId(ModelGenerator.randomId())
                .setFetcherPreFetchReq(preFetchReq)
                .build();
        // preFetch, fetch and postFetch publish to this config's fetch input topic and wait for no
        // reply. The Mono completes once sendAsync yields a MessageId, and a failed send becomes
        // its error.
        return fetchInputs
            .log("pre-fetch-inputs", Level.FINE, true)
            .flatMap(producer -> {
              return Mono.fromCompletionStage(producer.newMessage()
                      .value(apiCall).sendAsync());
            })
            .doOnNext(mid -> logger.info("Published preFetch request, messageId={}", mid.toByteArray()))
            .then();
      }

      @Override
      public Mono<Void> fetch(FetcherFetchReq fetcherFetchReq) {
        ApiCall apiCall = ApiCall.newBuilder()
            .setConnectorType(connectorConfig.type())
            .setServerId(runtimeContext.getId())
            .setRequestId(ModelGenerator.randomId())
            .setFetcherFetchReq(fetcherFetchReq)
            .build();
        // With retry enabled, the message uses Pulsar delayed delivery: a policy delay of 30 means
        // consumers of the input topic receive it no earlier than 30 seconds after the send.
        if (fetcherFetchReq.getInput().getRetryEnabled()) {
          return fetchInputs
              .log("fetch-inputs", Level.FINE, true)
              .flatMap(producer -> {
                return Mono.fromCompletionStage(producer.newMessage()
                    .deliverAfter(fetcherFetchReq.getInput().getRetryPolicy().getDelayInSeconds(), TimeUnit.SECONDS)
                    .value(apiCall).sendAsync());
              })
              .doOnNext(mid -> logger.info("Published fetch request, messageId={}", mid.toByteArray()))
              .then();
        } else {
          // Without retry, the message is sent for immediate delivery and logged at debug rather
          // than info.
          return fetchInputs
                  .log("fetch-inputs", Level.FINE, true)
                  .flatMap(producer -> {
                    return Mono.fromCompletionStage(producer.newMessage()
                            .value(apiCall).sendAsync());
                  })
                  .doOnNext(mid -> logger.debug("Published fetch request, messageId={}", mid.toByteArray()))
                  .then();
        }
      }

      @Override
      public Mono<Void> postFetch(FetcherPostFetchReq postFetchReq) {
        ApiCall apiCall = ApiCall.newBuilder()
                .setConnectorType(connectorConfig.type())
                .setServerId(runtimeContext.getId())
                .setRequestId(ModelGenerator.randomId())
                .setFetcherPostFetchReq(postFetchReq)
                .build();
        // Publishes like preFetch, differing only in the request type set on the ApiCall and the
        // log text.
        return fetchInputs
            .log("post-fetch-inputs", Level.FINE, true)
            .flatMap(producer -> {
              return Mono.fromCompletionStage(producer.newMessage()
                      .value(apiCall).sendAsync());
            })
            .doOnNext(mid -> logger.info("Published postFetch request, messageId={}", mid.toByteArray()))
            .then();
      }

      @Override
      public Flux<FetcherStopRes> stop(FetcherStopReq stopReq) {
        ApiCall apiCall = ApiCall.newBuilder()
                .setConnectorType(connectorConfig.type())
                .setServerId(runtimeContext.getId())
                .setRequestId(ModelGenerator.randomId())
                .setFetcherStopReq(stopReq)
                .build();
        // Behaves like start: broadcast replies for this requestId, unchecked and unbounded, so
        // callers must limit it.
        return broadcast(apiCall).map(PluginCall::getFetcherStopRes);
      }

      @Override
      public FluxSink<ApiCall> getFetchInputSink() {
        return null;
      }

      @Override
      public Flux<PluginCall> getFetchOutputs() {
        // Returns the same cold Flux built in newJobRun on every call.
        return fetchOutputs;
      }

      @Override
      public void close() {
        try {
          // Closes the producer synchronously. A failed or interrupted lookup is only printed, so
          // the rest of close still runs.
          fetchInputTopicProducer.get().close();
        } catch (PulsarClientException e) {
          e.printStackTrace();
        } catch (InterruptedException interruptedException) {
          interruptedException.printStackTrace();
        } catch (ExecutionException e) {
          e.printStackTrace();
        }
        // Invalidated even after a failure, so the next newJobRun for this config id creates a
        // fresh producer instead of getting the closed one back from the cache.
        fetchInputProducers.invalidate(connectorConfig.id());
        try {
          // Unsubscribe before close removes the subscription on the broker, not just this
          // client's connection; the close runs even if the unsubscribe fails.
          try {
            fetchOutputTopicConsumer.get().unsubscribe();
          } finally {
            fetchOutputTopicConsumer.get().close();
          }
        } catch (PulsarClientException e) {
          e.printStackTrace();
        } catch (InterruptedException interruptedException) {
          interruptedException.printStackTrace();
        } catch (ExecutionException e) {
          e.printStackTrace();
        }
        // Invalidated like the producer entry, so a later job run subscribes anew after the
        // unsubscribe above.
        fetchOutputConsumers.invalidate(connectorConfig.id());
        // Disposes the single receive thread created for this job run in newJobRun.
        fetchOutputScheduler.dispose();
        logger.info("Closing fetch session");
      }

      @Override
      public boolean isAcceptingNewItems() {
        return true;
      }
    };
  }

  @PostConstruct
  public void startUp() throws Exception {
    CompletableFuture<Consumer<PluginCall>> notificationsTopicConsumer =
        connectorTopics.createNotificationsConsumerBuilder().subscribeAsync();
    notificationsTopicConsumer.get();
    // share() lets all subscribers read one conversion of the consumer. When that stream
    // completes, each subscriber's completion hook closes the consumer asynchronously and logs the
    // outcome.
    notifications = PulsarClientPubSub.pulsarConsumerToFlux(notificationsTopicConsumer)
        .share()
        .doOnComplete(() -> notificationsTopicConsumer.whenComplete((c, readyError) -> {
          if(readyError != null) {
            logger.warn("Error while resolving notifications topic consumer");
          } else {
            c.closeAsync().whenComplete((___, closeError) -> {
              if(closeError != null) {
                logger.warn("Error while closing notifications topic consumer", closeError);
              } else {
                logger.info("Notifications topic closed successfully");
              }
            });
          }
        }))
        .log(this.getClass().getSimpleName() + ":notifications-consumer", Level.FINE, true);
    CompletableFuture<Consumer<PluginCall>> repliesTopicConsumer =
        connectorTopics.createReplyConsumerBuilder().subscribeAsync();

    repliesTopicConsumer.get();
    
    // onErrorResume sits after share, so a consumer error ends each current subscriber's stream
    // with completion instead of an error, and a pending broadcast then sees no further replies.
    // Only the listed lifecycle signals are logged here, not each reply; broadcast logs replies
    // itself.
    replies = PulsarClientPubSub.pulsarConsumerToFlux(repliesTopicConsumer)
        .share()
        .onErrorResume(e -> {
          logger.warn("An error occurred, resuming with empty result", e);
          return Flux.empty();
        })
        .log(this.getClass().getSimpleName() + ":replies-consumer" ,Level.FINE, true,
            SignalType.ON_SUBSCRIBE,SignalType.AFTER_TERMINATE, SignalType.CANCEL, SignalType.ON_COMPLETE,
            SignalType.ON_ERROR);

  }

  @PreDestroy
  public void shutDown() throws Exception {
    logger.info("Shutting down");
  }

  /**
   * Closes every cached producer, then empties the cache. Each close waits at most 5 seconds for
   * its producer. A lookup failure, timeout or close error is logged and the loop moves to the
   * next key, so a stuck producer delays the rest by at most that long.
   */
  private void closeProducers(LoadingCache<String, CompletableFuture<Producer<ApiCall>>> producers) {
    Set<String> keys = producers.asMap().keySet();
    for(String k : keys) {
      CompletableFuture<Producer<ApiCall>> prod;
      try {
        prod = producers.get(k);
      } catch (Exception e) {
        logger.warn("Error while accessing producer with cache key=" + k, e);
        continue;
      }
      try {
        prod.get(5, TimeUnit.SECONDS).close();
      } catch (Exception e) {
        logger.warn("Error while shutting down producer with cache key=" + k, e);
      }
    }
    producers.invalidateAll();
  }

  /**
   * Builds an unbounded cache with no expiry. Its loader starts an async subscribe and stores the
   * future itself, so a future that later fails stays cached until invalidated; this is why
   * newJobRun and close invalidate entries.
   */
  private LoadingCache<String, CompletableFuture<Consumer<PluginCall>>> createPluginCallTopicConsumerCache(
      BiFunction<ConnectorTopics, String , ConsumerBuilder<PluginCall>> consumerBuilder) {
    return CacheBuilder.newBuilder()
        .build(new CacheLoader<String, CompletableFuture<Consumer<PluginCall>>>() {
          @Override
          public CompletableFuture<Consumer<PluginCall>> load(String configId)
              throws Exception {
            return consumerBuilder.apply(connectorTopics, configId).subscribeAsync();
          }
        });
  }

  /**
   * Field initializers run before the constructor body, so connectorTopics is still unset here.
   * The loaders read it only when an entry is first loaded, which happens after construction.
   */
  private final LoadingCache<String, CompletableFuture<Producer<ApiCall>>> fetchInputProducers =
      createApiCallTopicProducerCache((topics, configId) ->
          topics.createFetchInputProducerBuilder(configId));

  private final LoadingCache<String, CompletableFuture<Consumer<PluginCall>>> fetchOutputConsumers =
      createPluginCallTopicConsumerCache((topics, configId) ->
          topics.createFetchOutputConsumerBuilder(configId));

  /**
   * Works like the consumer cache, except its loader starts createAsync for a producer on the
   * given config id's topic.
   */
  private LoadingCache<String, CompletableFuture<Producer<ApiCall>>> createApiCallTopicProducerCache(
      BiFunction<ConnectorTopics, String, ProducerBuilder<ApiCall>> producerBuilder) {
    return CacheBuilder.newBuilder()
        .build(new CacheLoader<String, CompletableFuture<Producer<ApiCall>>>() {
          @Override
          public CompletableFuture<Producer<ApiCall>> load(String configId)
              throws Exception {
            return producerBuilder.apply(connectorTopics, configId).createAsync();
          }
        });
  }

  /**
   * LoadingCache.get wraps a checked exception from the loader in ExecutionException, which is
   * rethrown here unchecked. Asynchronous creation failures do not surface here but on the
   * returned future.
   */
  private <T> T getFromLoadingCache(String key, LoadingCache<String, T> cache) {
    try {
      return cache.get(key);
    } catch (ExecutionException e) {
      throw new RuntimeException(e);
    }
  }

}
