package com.ixsadex.pulsar;

import com.ixsadex.pulsar.admin.PulsarAdminService;

import org.apache.pulsar.client.admin.PulsarAdminException;
import org.apache.pulsar.client.api.PulsarClientException;
import org.apache.pulsar.common.naming.TopicName;

/**
 * The Pulsar topics of the pipelines.
 */
public final class PipelinePulsarUtils {
  private PipelinePulsarUtils() {
  }

  /**
   * The persistent topic "namespace/topic" of the services' tenant, created first when asked.
   */
  public static TopicName getPulsarTopic(String topic, PulsarAdminService pulsarAdmin, boolean create) throws PulsarClientException {
    TopicName topicName = TopicName.get("persistent://" + pulsarAdmin.getTenantName() + "/" + topic);
    if (create) {
      try {
        pulsarAdmin.createTopicIfMissing(topicName);
      } catch (PulsarAdminException e) {
        throw new PulsarClientException(e);
      }
    }
    return topicName;
  }
}
