package com.ixsadex.pulsar.config;

import org.springframework.beans.factory.annotation.Value;

/**
 * The Pulsar settings shared by the platform's services.
 */
public class PulsarConfigurationProperties {

  @Value("${app.pulsar.tenant}")
  private String tenantName;

  public String getTenantName() {
    return tenantName;
  }
}
