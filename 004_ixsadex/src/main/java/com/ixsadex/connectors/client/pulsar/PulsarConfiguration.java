/*
 * Holds the Pulsar tenant and namespace names. The tenant comes from
 * PulsarConfigurationProperties, and the two namespaces are injected by Spring from the
 * app.pulsar.namespaces properties.
 */
package com.ixsadex.connectors.client.pulsar;

import com.ixsadex.pulsar.config.PulsarConfigurationProperties;

import org.springframework.beans.factory.annotation.Value;

public class PulsarConfiguration {

  /**
   * Spring sets the field-injected values after the constructor runs, so they cannot be read from
   * within it.
   */
  @Value("${app.pulsar.namespaces.connectors}")
  private String connectorsNamespace;

  @Value("${app.pulsar.namespaces.system}")
  private String systemNamespace;

  private final PulsarConfigurationProperties fusionPulsarConfigProps;

  public PulsarConfiguration(PulsarConfigurationProperties fusionPulsarConfigProps) {
    this.fusionPulsarConfigProps = fusionPulsarConfigProps;
  }

  public String getTenant() {
    return fusionPulsarConfigProps.getTenantName();
  }

  public String getConnectorsNamespace() {
    return connectorsNamespace;
  }

  public String getSystemNamespace() {
    return systemNamespace;
  }
}
