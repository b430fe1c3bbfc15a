/*
 * Opens Pulsar readers on the `_system/_fusion_crud_events` topic, decoding each message as a JSON
 * FusionCrudEvent with the injected pulsarObjectMapper. Each subscribe call creates a new reader
 * positioned at the latest message, so a listener sees only events published after it subscribed.
 * The listener is invoked once per received message, and the reader is returned to the caller.
 */
package com.ixsadex.apollo.pipeline.events;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixsadex.apollo.common.models.FusionCrudEvent;
import com.ixsadex.pulsar.PipelinePulsarUtils;
import com.ixsadex.pulsar.admin.PulsarAdminService;
import com.ixsadex.pulsar.schema.JSONSchema;

import org.apache.pulsar.client.api.MessageId;
import org.apache.pulsar.client.api.PulsarClient;
import org.apache.pulsar.client.api.PulsarClientException;
import org.apache.pulsar.client.api.Reader;
import org.apache.pulsar.client.api.Schema;
import org.apache.pulsar.common.naming.TopicName;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class CrudEventSubscriptionManager {

  public static final String FUSION_CRUD_EVENTS_NAMESPACE = "_system";

  public static final String FUSION_CRUD_EVENTS_TOPIC = "_fusion_crud_events";

  private final PulsarAdminService pulsarAdmin;
  private final PulsarClient pulsarClient;
  private final Schema<FusionCrudEvent> schema;

  @Autowired
  public CrudEventSubscriptionManager(PulsarClient pulsarClient, PulsarAdminService pulsarAdmin, @Qualifier("pulsarObjectMapper") ObjectMapper pulsarObjectMapper) {
    this.pulsarClient = pulsarClient;
    this.pulsarAdmin = pulsarAdmin;
    // Schema is built once and shared by every reader this manager creates.
    this.schema = JSONSchema.of(FusionCrudEvent.class, pulsarObjectMapper);
  }

  public Reader<FusionCrudEvent> subscribe(FusionCrudEventListener listener) throws PulsarClientException {
    // Joins namespace and topic into the short name "_system/_fusion_crud_events" before resolving
    // it to a full Pulsar topic.
    String topic = String.join("/", FUSION_CRUD_EVENTS_NAMESPACE, FUSION_CRUD_EVENTS_TOPIC);
    TopicName pulsarTopic = PipelinePulsarUtils.getPulsarTopic(topic, pulsarAdmin, true);
    return pulsarClient
      .newReader(schema)
        .topic(pulsarTopic.toString())
        .startMessageId(MessageId.latest)
        .readerListener((reader, msg) -> {
          // Runs on Pulsar's listener callback for every message and passes the decoded value
          // straight to the listener.
          listener.onFusionCrudEventReceived(msg.getValue());
        })
        .create();
  }

}
