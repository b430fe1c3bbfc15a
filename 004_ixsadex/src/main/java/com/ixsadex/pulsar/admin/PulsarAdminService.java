package com.ixsadex.pulsar.admin;

import com.ixsadex.pulsar.config.PulsarConfigurationProperties;

import java.util.Collections;
import java.util.HashSet;

import org.apache.pulsar.client.admin.PulsarAdmin;
import org.apache.pulsar.client.admin.PulsarAdminException;
import org.apache.pulsar.common.naming.TopicName;
import org.apache.pulsar.common.policies.data.TenantInfo;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The administration of the Pulsar tenant of the platform's services.
 */
@Component
public class PulsarAdminService {
  private final PulsarAdmin pulsarAdmin;
  private final PulsarConfigurationProperties properties;

  @Autowired
  public PulsarAdminService(PulsarAdmin pulsarAdmin, PulsarConfigurationProperties properties) {
    this.pulsarAdmin = pulsarAdmin;
    this.properties = properties;
  }

  public String getTenantName() {
    return properties.getTenantName();
  }

  /**
   * Creates the topic, with its tenant and namespace, where they don't exist.
   */
  public void createTopicIfMissing(TopicName topic) throws PulsarAdminException {
    createTopicIfMissing(pulsarAdmin, topic);
  }

  /**
   * Creates the topic, with its tenant and namespace, where they don't exist, through the given admin.
   */
  public static void createTopicIfMissing(PulsarAdmin pulsarAdmin, TopicName topic) throws PulsarAdminException {
    if (!pulsarAdmin.tenants().getTenants().contains(topic.getTenant())) {
      pulsarAdmin.tenants().createTenant(topic.getTenant(), TenantInfo.builder().adminRoles(Collections.emptySet())
          .allowedClusters(new HashSet<>(pulsarAdmin.clusters().getClusters())).build());
    }
    if (!pulsarAdmin.namespaces().getNamespaces(topic.getTenant()).contains(topic.getNamespace())) {
      pulsarAdmin.namespaces().createNamespace(topic.getNamespace());
    }
    if (!pulsarAdmin.topics().getList(topic.getNamespace()).contains(topic.toString())) {
      pulsarAdmin.topics().createNonPartitionedTopic(topic.toString());
    }
  }
}
