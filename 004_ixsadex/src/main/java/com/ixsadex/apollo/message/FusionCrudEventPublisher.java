/*
 * Serializes each event to JSON bytes and sends it through one lazily made Pulsar producer shared
 * by all callers. Configuration is read only when the producer is made, so later changes to the
 * URLs or tenant are not seen.
 */
package com.ixsadex.apollo.message;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixsadex.apollo.common.jackson.ObjectMapperFactory;
import com.ixsadex.apollo.common.models.FusionCrudEvent;
import com.ixsadex.apollo.component.ConfigurationComponent;
import com.ixsadex.pulsar.admin.PulsarAdminService;

import java.io.UncheckedIOException;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.pulsar.client.admin.PulsarAdmin;
import org.apache.pulsar.client.admin.PulsarAdminException;
import org.apache.pulsar.client.api.Producer;
import org.apache.pulsar.client.api.PulsarClient;
import org.apache.pulsar.client.api.PulsarClientException;
import org.apache.pulsar.client.api.Schema;
import org.apache.pulsar.common.naming.TopicName;

/**
 * Publishes CRUD events as JSON to the Pulsar topic "_system/_fusion_crud_events" of the
 * configured tenant ("pulsar.service-url", "pulsar.admin-url", "pulsar.tenant-name"); the tenant,
 * namespace and topic are made at the first event when they don't exist.
 */
@Singleton
public class FusionCrudEventPublisher {
  public static final String NAMESPACE = "_system";
  public static final String TOPIC = "_fusion_crud_events";

  private final ObjectMapper objectMapper = ObjectMapperFactory.create();
  private final ConfigurationComponent configurationComponent;
  private Producer<byte[]> producer;

  @Inject
  public FusionCrudEventPublisher(ConfigurationComponent configurationComponent) {
    this.configurationComponent = configurationComponent;
  }

  public void publishEvent(FusionCrudEvent event) {
    try {
      // Pulsar's synchronous send waits for the broker to acknowledge, so a normal return means
      // the event was accepted on the topic.
      producer().send(objectMapper.writeValueAsBytes(event));
    } catch (JsonProcessingException e) {
      // JsonProcessingException is an IOException, so it fits UncheckedIOException.
      throw new UncheckedIOException(e);
    } catch (PulsarClientException | PulsarAdminException e) {
      throw new IllegalStateException("Could not publish " + event, e);
    }
  }

  /**
   * Synchronized so concurrent first events make only one producer; if making it fails, the field
   * stays null and the next event tries again.
   */
  private synchronized Producer<byte[]> producer() throws PulsarClientException, PulsarAdminException {
    if (producer == null) {
      String tenant = configurationComponent.getString("pulsar.tenant-name", "fusion");
      TopicName topic = TopicName.get("persistent://" + tenant + "/" + NAMESPACE + "/" + TOPIC);
      // The admin client is needed only to create the topic and is closed as soon as that is done.
      try (PulsarAdmin admin = PulsarAdmin.builder()
          .serviceHttpUrl(configurationComponent.getString("pulsar.admin-url", "http://localhost:8080")).build()) {
        PulsarAdminService.createTopicIfMissing(admin, topic);
      }
      PulsarClient client = PulsarClient.builder()
          .serviceUrl(configurationComponent.getString("pulsar.service-url", "pulsar://localhost:6650")).build();
      producer = client.newProducer(Schema.BYTES).topic(topic.toString()).create();
    }
    return producer;
  }
}
