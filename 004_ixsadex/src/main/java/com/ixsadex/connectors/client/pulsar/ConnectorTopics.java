/*
 * Builds the Pulsar topic names, producers and consumers through which connector runtimes exchange
 * protobuf ApiCall and PluginCall messages, all under the tenant and namespace held in one
 * NameContext. The reply and notifications producers are created by start and closed by stop, so
 * their getters return null until start has run. Producers and consumers for a plugin type or
 * config id are created lazily by loading caches, whose loaders block until the client has
 * connected and whose removal listeners close the client asynchronously when an entry is
 * invalidated. Consumers are torn down in three steps: unsubscribe, delete the subscription
 * through the admin API, then close. Failures in the first two steps are only logged.
 */
package com.ixsadex.connectors.client.pulsar;

import com.github.benmanes.caffeine.cache.CacheLoader;
import com.github.benmanes.caffeine.cache.Caffeine;
import com.github.benmanes.caffeine.cache.LoadingCache;
import com.github.benmanes.caffeine.cache.RemovalCause;
import com.github.benmanes.caffeine.cache.RemovalListener;
import com.google.common.base.Throwables;
import com.ixsadex.connectors.plugin.RuntimeContext;
import com.ixsadex.fusion.proto.connectors.service.plugin.PluginProtos;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.pulsar.client.admin.PulsarAdmin;
import org.apache.pulsar.client.admin.PulsarAdminException;
import org.apache.pulsar.client.api.Consumer;
import org.apache.pulsar.client.api.ConsumerBuilder;
import org.apache.pulsar.client.api.Producer;
import org.apache.pulsar.client.api.ProducerBuilder;
import org.apache.pulsar.client.api.PulsarClient;
import org.apache.pulsar.client.api.Schema;
import org.apache.pulsar.client.api.SubscriptionInitialPosition;
import org.apache.pulsar.client.api.SubscriptionType;
import org.apache.pulsar.common.naming.TopicName;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import reactor.core.publisher.Mono;

/**
 * Creates and configures all topics used by the connector framework.
 *
 */
public class ConnectorTopics {
  /**
   * Static because the static helpers shutdownConsumer and createTopicName log through it as well
   * as instance code.
   */
  private static final Logger logger = LoggerFactory.getLogger(ConnectorTopics.class);

  /**
   * These names are the local part of topic names after the "connectors." prefix.
   */
  static String NOTIFICATIONS_TOPIC_NAME = "plugin-notifications";
  static String REQUEST_TOPIC_NAME = "server-requests";
  /**
   * The prefix forms end in a dot so a plugin type or config id can be appended: "fetch-inputs." +
   * "c1" gives the local part "fetch-inputs.c1", which createTopicName turns into
   * "connectors.fetch-inputs.c1".
   */
  static String REQUEST_TOPIC_PREFIX = REQUEST_TOPIC_NAME + ".";
  static String REPLY_TOPIC_NAME = "plugin-replies";
  static String FETCH_INPUT_TOPIC_NAME = "fetch-inputs";
  static String FETCH_INPUT_TOPIC_PREFIX = FETCH_INPUT_TOPIC_NAME + ".";
  static String FETCH_OUTPUT_TOPIC_NAME = "fetch-outputs";
  static String FETCH_OUTPUT_TOPIC_PREFIX = FETCH_OUTPUT_TOPIC_NAME + ".";

  /**
   * API_CALL_SCHEMA types the request, broadcast and fetch-input topics, and PLUGIN_CALL_SCHEMA
   * types the reply, notifications and fetch-output topics, so every producer and consumer of a
   * topic encodes with the same protobuf class.
   */
  public static Schema<PluginProtos.ApiCall> API_CALL_SCHEMA = Schema.PROTOBUF(PluginProtos.ApiCall.class);
  public static Schema<PluginProtos.PluginCall> PLUGIN_CALL_SCHEMA = Schema.PROTOBUF(PluginProtos.PluginCall.class);


  /**
   * Its id is appended to producer and consumer names and to per-runtime subscription names, which
   * keeps this runtime's names apart from other runtimes on the same topics.
   */
  private final RuntimeContext runtimeContext;
  private final PulsarClient pulsarClient;
  private final NameContext nameContext;
  private final PulsarAdmin pulsarAdmin;
  /**
   * Assigned only in start; shutdownProducer treats the null it holds before then as nothing to
   * close.
   */
  private CompletableFuture<Producer<PluginProtos.PluginCall>> repliesTopicProducer;
  private CompletableFuture<Producer<PluginProtos.PluginCall>> notificationsProducer;

  /**
   * Keyed by plugin type, so all callers asking for the same type share one request producer.
   * Entries leave only through invalidation, because no size or expiry limit is configured.
   */
  private final LoadingCache<String, CompletableFuture<Producer<PluginProtos.ApiCall>>> requestProducers =
      Caffeine.newBuilder()
          .removalListener(new RemovalListener<String, CompletableFuture<Producer<PluginProtos.ApiCall>>>() {
            @Override
            public void onRemoval(String pluginType,
                                  CompletableFuture<Producer<PluginProtos.ApiCall>> producerCompletableFuture,
                                  RemovalCause removalCause) {
              // subscribe() starts the asynchronous close without waiting for it, so the cache's
              // removal does not block on the broker.
              shutdownProducer(producerCompletableFuture).subscribe();
            }
          })
          .build(new CacheLoader<String, CompletableFuture<Producer<PluginProtos.ApiCall>>>() {
            @Override
            public CompletableFuture<Producer<PluginProtos.ApiCall>> load(String pluginType) throws Exception {
              CompletableFuture<Producer<PluginProtos.ApiCall>> producer =
                  createRequestProducerBuilder(pluginType).createAsync();
              // Blocking here makes a failed creation throw out of load instead of caching a
              // failed future. Caffeine stores nothing for the key, so the next lookup tries
              // again. The first caller for a key therefore waits for the broker.
              producer.get();
              return producer;
            }
          });

  /**
   * Every runtime uses the same subscription name per plugin type with Shared delivery, so each
   * request on the topic reaches only one of the subscribed runtimes.
   */
  private final LoadingCache<String, CompletableFuture<Consumer<PluginProtos.ApiCall>>> requestConsumers =
      Caffeine.newBuilder()
          .removalListener(new RemovalListener<String, CompletableFuture<Consumer<PluginProtos.ApiCall>>>() {
            @Override
            public void onRemoval(String pluginType,
                                  CompletableFuture<Consumer<PluginProtos.ApiCall>> consumerCompletableFuture,
                                  RemovalCause removalCause) {
              shutdownConsumer(pulsarAdmin, consumerCompletableFuture).subscribe();
            }
          })
          .build(new CacheLoader<String, CompletableFuture<Consumer<PluginProtos.ApiCall>>>() {
            @Override
            public CompletableFuture<Consumer<PluginProtos.ApiCall>> load(String pluginType) throws Exception {
              CompletableFuture<Consumer<PluginProtos.ApiCall>> consumer =
                  createRequestConsumerBuilder(pluginType).subscribeAsync();
              consumer.get();
              return consumer;
            }
          });

  /**
   * The subscription name includes the runtime id and is Exclusive, so each runtime owns a
   * separate subscription and receives every message published on the plugin type's request topic.
   */
  private final LoadingCache<String, CompletableFuture<Consumer<PluginProtos.ApiCall>>> broadcastConsumers =
      Caffeine.newBuilder()
          .removalListener(new RemovalListener<String, CompletableFuture<Consumer<PluginProtos.ApiCall>>>() {
            @Override
            public void onRemoval(String pluginType,
                                  CompletableFuture<Consumer<PluginProtos.ApiCall>> consumerCompletableFuture,
                                  RemovalCause removalCause) {
              shutdownConsumer(pulsarAdmin, consumerCompletableFuture).subscribe();
            }
          })
          .build(new CacheLoader<String, CompletableFuture<Consumer<PluginProtos.ApiCall>>>() {
            @Override
            public CompletableFuture<Consumer<PluginProtos.ApiCall>> load(String pluginType) throws Exception {
              CompletableFuture<Consumer<PluginProtos.ApiCall>> consumer =
                  createBroadcastConsumerBuilder(pluginType).subscribeAsync();
              consumer.get();
              return consumer;
            }
          });

  /**
   * Keyed by config id. An entry is removed and its producer closed through
   * closeFetchOutputProducer or stop.
   */
  private final LoadingCache<String, CompletableFuture<Producer<PluginProtos.PluginCall>>> fetchOutputTopicProducers =
      Caffeine.newBuilder()
          .removalListener(new RemovalListener<String, CompletableFuture<Producer<PluginProtos.PluginCall>>>() {
            @Override
            public void onRemoval(String configId,
                                  CompletableFuture<Producer<PluginProtos.PluginCall>> producerCompletableFuture,
                                  RemovalCause removalCause) {
              shutdownProducer(producerCompletableFuture).subscribe();
            }
          })
          .build(new CacheLoader<String, CompletableFuture<Producer<PluginProtos.PluginCall>>>() {
            @Override
            public CompletableFuture<Producer<PluginProtos.PluginCall>> load(String configId) throws Exception {
              CompletableFuture<Producer<PluginProtos.PluginCall>> producer =
                  createFetchOutputProducerBuilder(configId).createAsync();
              producer.get();
              return producer;
            }
          });

  /**
   * Keyed by config id. Teardown unsubscribes and then deletes the subscription, whose name
   * carries no runtime id and is shared by all runtimes consuming that config id.
   */
  private final LoadingCache<String, CompletableFuture<Consumer<PluginProtos.ApiCall>>> fetchInputTopicConsumers =
      Caffeine.newBuilder()
          .removalListener(new RemovalListener<String, CompletableFuture<Consumer<PluginProtos.ApiCall>>>() {
            @Override
            public void onRemoval(String configId, CompletableFuture<Consumer<PluginProtos.ApiCall>> consumerCompletableFuture, RemovalCause removalCause) {
              shutdownConsumer(pulsarAdmin, consumerCompletableFuture).subscribe();
            }
          })
          .build(new CacheLoader<String, CompletableFuture<Consumer<PluginProtos.ApiCall>>>() {
            @Override
            public CompletableFuture<Consumer<PluginProtos.ApiCall>> load(String configId) throws Exception {
              CompletableFuture<Consumer<PluginProtos.ApiCall>> consumer = createFetchInputConsumerBuilder(configId).subscribeAsync();
              consumer.get();
              return consumer;
            }
          });


  /**
   * Only stores collaborators and derives the NameContext; nothing contacts the broker until start
   * or a cache lookup.
   */
  public ConnectorTopics(PulsarAdmin pulsarAdmin,
                        PulsarClient pulsarClient,
                        RuntimeContext runtimeContext,
                        PulsarConfiguration pulsarConfig) {
    this.pulsarAdmin = pulsarAdmin;
    this.pulsarClient = pulsarClient;
    this.runtimeContext = runtimeContext;
    nameContext = new NameContext(pulsarConfig.getTenant(), pulsarConfig.getConnectorsNamespace());
  }

  /**
   * Registers the PluginCall schema on the two non-persistent topics, then begins creating the
   * reply and notifications producers. The returned Mono completes when both producers exist.
   * whenDelayError waits for both even if one fails, and then signals the error.
   */
  @PostConstruct
  public Mono<Void> start() {
    Stream.of(getNotificationsTopicName(nameContext), createReplyTopicName(nameContext)).forEach(tn -> {
      try {
        logger.info("Creating schema for topic={}", tn);
        // Registers the PluginCall protobuf schema on the notification and reply topics that the
        // producers below and their consumers use.
        pulsarAdmin.schemas().createSchema(
            tn.toString(),
            PLUGIN_CALL_SCHEMA.getSchemaInfo()
        );
      } catch (PulsarAdminException e) {
        // The failure is only logged and the loop moves on to the next topic, so producer creation
        // below still runs.
        logger.warn("Error creating schema", e);
      }
    });

    logger.info("Starting");
    // createAsync starts connecting at once. The futures are stored before any Mono is built, so
    // the getters and stop can reach them even if the returned Mono is never subscribed.
    repliesTopicProducer = buildReplyProducerBuilder().createAsync();
    notificationsProducer = createNotificationsProducerBuilder().createAsync();

    return Mono.whenDelayError(
        Mono.fromCompletionStage(repliesTopicProducer),
        Mono.fromCompletionStage(notificationsProducer)
    );
  }

  /**
   * Invalidating the caches triggers their removal listeners, which start each close
   * asynchronously. The reply and notifications producers start closing here too, whether or not
   * the returned Mono, which covers only those two, is subscribed.
   */
  @PreDestroy
  public Mono<Void> stop() {
    logger.info("Stopping");

    // Each invalidateAll fires the cache's removal listener once per entry, and every listener
    // starts its close in the background.
    requestProducers.invalidateAll();
    requestConsumers.invalidateAll();
    broadcastConsumers.invalidateAll();
    fetchOutputTopicProducers.invalidateAll();
    fetchInputTopicConsumers.invalidateAll();

    List<Mono<?>> results =
        Stream.of(repliesTopicProducer, notificationsProducer).map(ConnectorTopics::shutdownProducer).collect(
            Collectors.toList());
    // toFuture subscribes immediately, which is what starts both closes before the caller
    // subscribes. Wrapping that future back into a Mono lets the caller wait until both closes
    // have finished, with any error reported after both end.
    return Mono.fromCompletionStage(Mono.whenDelayError(results).toFuture());
  }

  public NameContext getNameContext() {
    return nameContext;
  }

  public CompletableFuture<Producer<PluginProtos.PluginCall>> getNotificationsProducer() {
    return notificationsProducer;
  }

  /**
   * The first call for a config id blocks until the producer connects, and later calls return the
   * same completed future. A loader failure surfaces from the cache get rather than inside the
   * future.
   */
  public CompletableFuture<Producer<PluginProtos.PluginCall>> getFetchOutputProducer(String configId)
      throws ExecutionException {
    return fetchOutputTopicProducers.get(configId);
  }

  public CompletableFuture<Consumer<PluginProtos.ApiCall>> getFetchInputConsumer(String configId)
      throws ExecutionException {
    return fetchInputTopicConsumers.get(configId);
  }

  /**
   * The returned Mono is already empty. The unsubscribe, subscription deletion and close run in
   * the background from the removal listener, so its completion does not mean the consumer is
   * closed. A later getFetchInputConsumer with the same id loads a new consumer.
   */
  public Mono<Void> closeFetchInputConsumer(String configId) {
    fetchInputTopicConsumers.invalidate(configId);
    return Mono.empty();
  }

  /**
   * As with closeFetchInputConsumer, the producer's close is only started by the removal listener
   * and is not awaited here.
   */
  public Mono<Void> closeFetchOutputProducer(String configId) {
    fetchOutputTopicProducers.invalidate(configId);
    return Mono.empty();
  }

  /**
   * Immutable tenant and namespace pair passed to every topic-name builder below.
   */
  public static class NameContext {
    private final String tenant;
    private final String namespace;

    public NameContext(String tenant, String namespace) {
      this.tenant = tenant;
      this.namespace = namespace;
    }

    public String getTenant() {
      return tenant;
    }

    public String getNamespace() {
      return namespace;
    }
  }

  /**
   * Caffeine's LoadingCache.get wraps a checked exception thrown by the loader in an unchecked
   * CompletionException. That is why these getters declare no checked exception.
   */
  public CompletableFuture<Producer<PluginProtos.ApiCall>> getRequestProducer(String pluginType) {
    return requestProducers.get(pluginType);
  }

  public CompletableFuture<Consumer<PluginProtos.ApiCall>> getRequestConsumer(String pluginType) {
    return requestConsumers.get(pluginType);
  }

  public CompletableFuture<Consumer<PluginProtos.ApiCall>> getBroadcastConsumer(String pluginType) {
    return broadcastConsumers.get(pluginType);
  }

  /**
   * With plugin type "foo" and runtime id "r1", the subscription is
   * "connectors.server-requests.foo-subscription-r1". Latest means a newly created subscription
   * skips messages already on the topic.
   */
  public ConsumerBuilder<PluginProtos.ApiCall> createBroadcastConsumerBuilder(String pluginType) {
    TopicName topicName = createBroadcastTopicName(nameContext, pluginType);
    return pulsarClient
        .newConsumer(API_CALL_SCHEMA)
        .topic(topicName.toString())
        .consumerName(topicName.getLocalName() + "-broadcast-consumer-" + runtimeContext.getId())
        .subscriptionName(topicName.getLocalName() + "-subscription-" + runtimeContext.getId())
        .subscriptionInitialPosition(SubscriptionInitialPosition.Latest)
        .subscriptionType(SubscriptionType.Exclusive);
  }

  public CompletableFuture<Producer<PluginProtos.PluginCall>> getReplyProducer() {
    return repliesTopicProducer;
  }

  /**
   * Exclusive subscription per runtime on the non-persistent reply topic. Each runtime sees every
   * reply, but only those published while it is connected.
   */
  public ConsumerBuilder<PluginProtos.PluginCall> createReplyConsumerBuilder() {
    TopicName topicName = createReplyTopicName(nameContext);
    return pulsarClient
        .newConsumer(PLUGIN_CALL_SCHEMA)
        .topic(topicName.toString())
        .consumerName(topicName.getLocalName() + "-consumer-" + runtimeContext.getId())
        .subscriptionName(topicName.getLocalName() + "-subscription-" + runtimeContext.getId())
        .subscriptionInitialPosition(SubscriptionInitialPosition.Latest)
        .subscriptionType(SubscriptionType.Exclusive);
  }

  /**
   * Same pattern as the reply consumer, for the non-persistent notifications topic.
   */
  public ConsumerBuilder<PluginProtos.PluginCall> createNotificationsConsumerBuilder() {
    TopicName topicName = getNotificationsTopicName(nameContext);
    return pulsarClient
        .newConsumer(PLUGIN_CALL_SCHEMA)
        .topic(topicName.toString())
        .consumerName(topicName.getLocalName() + "-consumer-" + runtimeContext.getId())
        .subscriptionName(topicName.getLocalName() + "-subscription-" + runtimeContext.getId())
        .subscriptionInitialPosition(SubscriptionInitialPosition.Latest)
        .subscriptionType(SubscriptionType.Exclusive);
  }

  /**
   * The subscription name omits the runtime id and delivery is Shared, so runtimes consuming the
   * same config id split its messages between them.
   */
  public ConsumerBuilder<PluginProtos.ApiCall> createFetchInputConsumerBuilder(String configId) {
    TopicName topicName = createFetchInputTopicName(nameContext, configId);
    return pulsarClient
        .newConsumer(API_CALL_SCHEMA)
        .topic(topicName.toString())
        .consumerName(topicName.getLocalName() + "-consumer--" + runtimeContext.getId())
        .subscriptionType(SubscriptionType.Shared)
        .subscriptionName(topicName.getLocalName() + "-subscription")
        .subscriptionInitialPosition(SubscriptionInitialPosition.Latest);
  }

  /**
   * Not cached by this class, unlike the fetch-output producer; whoever builds the producer owns
   * it and must close it.
   */
  public ProducerBuilder<PluginProtos.ApiCall> createFetchInputProducerBuilder(String configId) {
    TopicName topicName = createFetchInputTopicName(nameContext, configId);
    return pulsarClient
        .newProducer(API_CALL_SCHEMA)
        .topic(topicName.toString())
        .producerName(topicName.getLocalName() + "-producer-" + runtimeContext.getId())
        .blockIfQueueFull(true);
  }

  /**
   * Used by the fetchOutputTopicProducers loader. blockIfQueueFull makes send wait when the
   * pending-message queue is full instead of failing.
   */
  public ProducerBuilder<PluginProtos.PluginCall> createFetchOutputProducerBuilder(String configId) {
    TopicName topicName = createFetchOutputTopicName(nameContext, configId);
    return pulsarClient
        .newProducer(PLUGIN_CALL_SCHEMA)
        .topic(topicName.toString())
        .producerName(topicName.getLocalName() + "-producer-" + runtimeContext.getId())
        .blockIfQueueFull(true);
  }

  /**
   * Shared subscription without a runtime id, so fetch outputs for a config id are split across
   * the runtimes that consume them.
   */
  ConsumerBuilder<PluginProtos.PluginCall> createFetchOutputConsumerBuilder(String configId) {
    TopicName topicName = createFetchOutputTopicName(nameContext, configId);
    return pulsarClient
        .newConsumer(PLUGIN_CALL_SCHEMA)
        .topic(topicName.toString())
        .consumerName(topicName.getLocalName() + "-consumer-" + runtimeContext.getId())
        .subscriptionName(topicName.getLocalName() + "-subscription")
        .subscriptionInitialPosition(SubscriptionInitialPosition.Latest)
        .subscriptionType(SubscriptionType.Shared);
  }

  /**
   * Used only by the requestProducers loader; the producer name carries the runtime id so each
   * runtime's producer is named distinctly.
   */
  private ProducerBuilder<PluginProtos.ApiCall> createRequestProducerBuilder(String pluginType) {
    TopicName topicName = createRequestTopicName(nameContext, pluginType);
    return pulsarClient
        .newProducer(API_CALL_SCHEMA)
        .topic(topicName.toString())
        .producerName(topicName.getLocalName() + "-request-producer-" + runtimeContext.getId())
        .blockIfQueueFull(true);
  }

  /**
   * Used only by start; the resulting producer is kept in repliesTopicProducer.
   */
  private ProducerBuilder<PluginProtos.PluginCall> buildReplyProducerBuilder() {
    TopicName topicName = createReplyTopicName(nameContext);
    return pulsarClient
        .newProducer(PLUGIN_CALL_SCHEMA)
        .topic(topicName.toString())
        .producerName(topicName.getLocalName() + "-producer-" + runtimeContext.getId())
        .blockIfQueueFull(true);
  }

  /**
   * Builds the consumer for the same topic as createBroadcastConsumerBuilder, but on a single
   * Shared subscription, which gives load-balanced rather than broadcast delivery.
   */
  private ConsumerBuilder<PluginProtos.ApiCall> createRequestConsumerBuilder(String pluginType) {
    TopicName topicName = createRequestTopicName(nameContext, pluginType);
    return pulsarClient
        .newConsumer(API_CALL_SCHEMA)
        .topic(topicName.toString())
        .consumerName(topicName.getLocalName() + "-request-consumer-" + runtimeContext.getId())
        .subscriptionName(topicName.getLocalName() + "-subscription")
        .subscriptionInitialPosition(SubscriptionInitialPosition.Latest)
        .subscriptionType(SubscriptionType.Shared);
  }

  /**
   * Used only by start; the resulting producer is kept in notificationsProducer.
   */
  private ProducerBuilder<PluginProtos.PluginCall> createNotificationsProducerBuilder() {
    TopicName topicName = getNotificationsTopicName(nameContext);
    return pulsarClient
        .newProducer(PLUGIN_CALL_SCHEMA)
        .topic(topicName.toString())
        .producerName(topicName.getLocalName() + "-producer-" + runtimeContext.getId()).blockIfQueueFull(true);
  }

  /**
   * A null future, as when stop runs before start, completes empty. Producers are closed whether
   * connected or reconnecting, and the Mono completes once the close has finished.
   */
  static <T> Mono<Void> shutdownProducer(CompletableFuture<Producer<T>> producerCompletableFuture) {
    // The flatMap runs only once creation completes. If the creation future failed, the Mono
    // signals that error and closeAsync is never called.
    return producerCompletableFuture == null
           ? Mono.empty()
           : Mono.fromCompletionStage(producerCompletableFuture)
        .flatMap(producer -> Mono.fromCompletionStage(producer.closeAsync())).then();
  }

  /**
   * Runs once the consumer future completes. The steps are unsubscribe, then admin deletion of the
   * subscription, then close. Errors from the first two are logged with their root-cause message
   * and swallowed, and each step passes the consumer on through then(Mono.just(c)). The admin call
   * is made through a supplier, so it runs only after unsubscribe has finished or failed. Only a
   * failed creation future or a failed close reaches the returned Mono.
   */
  protected static <T> Mono<Void> shutdownConsumer(PulsarAdmin pulsarAdmin,
                             CompletableFuture<Consumer<T>> consumerCompletableFuture) {
    return Mono.fromCompletionStage(consumerCompletableFuture)
        .flatMap(c -> Mono.fromCompletionStage(c.unsubscribeAsync())
            .onErrorResume(t -> {
              logger.warn("Failed to unsubscribe subscription={} of topic={}, cause={}",
                  c.getSubscription(),
                  c.getTopic(),
                  Throwables.getRootCause(t).getMessage());
              // Swallowing the error keeps teardown going, so the subscription deletion and the
              // close are still attempted.
              return Mono.empty();
            })
            .then(Mono.just(c)))
        .flatMap(c -> Mono.fromCompletionStage(() -> pulsarAdmin.topics().deleteSubscriptionAsync(c.getTopic(), c.getSubscription()))
            .onErrorResume(t -> {
              logger.warn("Failed to delete subscription={} of topic={}, cause={}",
                  c.getSubscription(),
                  c.getTopic(),
                  Throwables.getRootCause(t).getMessage());
              // Continue to closeAsync even when the subscription could not be deleted.
              return Mono.empty();
            })
            .then(Mono.just(c)))
        .flatMap(c -> Mono.fromCompletionStage(c.closeAsync()));
  }

  static TopicName createTopicName(String domain, String tenant, String namespace,
                                   String topicName) {
    TopicName tn = TopicName.get(domain, tenant, namespace, "connectors." + topicName);
    logger.debug(">> Building TopicName: {}", tn);
        return tn;
  }

  /**
   * Used for the notifications and reply topics; the broker does not store messages on
   * non-persistent topics.
   */
  static TopicName createNonPersistentTopicName(String tenant, String namespace,
                                                String topicName) {
    return createTopicName("non-persistent", tenant, namespace,
        topicName);
  }
  /**
   * Used for the request and fetch topics, whose messages the broker stores until their
   * subscriptions acknowledge them.
   */
  static TopicName createPersistentTopicName(String tenant, String namespace,
                                                String topicName) {
    return createTopicName("persistent", tenant, namespace,
        topicName);
  }

  static TopicName getNotificationsTopicName(NameContext nameContext) {
    return createNonPersistentTopicName(nameContext.getTenant(),
        nameContext.getNamespace(),
        NOTIFICATIONS_TOPIC_NAME);
  }

  /**
   * Built exactly like createRequestTopicName, so broadcast and request consumers read the same
   * topic and differ only in their subscriptions.
   */
  static TopicName createBroadcastTopicName(NameContext nameContext, String pluginType) {
    return createPersistentTopicName(nameContext.getTenant(),
        nameContext.getNamespace(),
        REQUEST_TOPIC_PREFIX+pluginType);
  }

  static TopicName createRequestTopicName(NameContext nameContext, String pluginType) {
    return createPersistentTopicName(nameContext.getTenant(),
        nameContext.getNamespace(),
        REQUEST_TOPIC_PREFIX+pluginType);
  }

  static TopicName createReplyTopicName(NameContext nameContext) {
    return createNonPersistentTopicName(nameContext.getTenant(),
        nameContext.getNamespace(),
        REPLY_TOPIC_NAME);
  }

  /**
   * Public and static, so a caller can derive a fetch topic name from a NameContext and config id
   * without a ConnectorTopics instance.
   */
  public static TopicName createFetchInputTopicName(NameContext nameContext, String configId) {
    return createPersistentTopicName(
        nameContext.getTenant(),
        nameContext.getNamespace(),
        FETCH_INPUT_TOPIC_PREFIX + configId);
  }

  public static TopicName createFetchOutputTopicName(NameContext nameContext, String configId) {
    return createPersistentTopicName(
        nameContext.getTenant(),
        nameContext.getNamespace(),
        FETCH_OUTPUT_TOPIC_PREFIX + configId);
  }
}
