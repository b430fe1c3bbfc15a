/*
 * Hands out FusionTargets for client interfaces. Each target is built on the one JAX-RS client
 * this singleton creates, and each call to target reads the base URL from configuration again.
 */
package com.ixsadex.apollo.client;

import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;
import com.ixsadex.apollo.common.jackson.ObjectMapperFactory;
import com.ixsadex.apollo.component.ConfigurationComponent;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;

/**
 * The client of the platform's other services, all reached under one URL (setting "fusion.url").
 */
@Singleton
public class FusionClient {
  public static final String URL_KEY = "fusion.url";

  private final Client client;
  private final ConfigurationComponent configurationComponent;

  @Inject
  public FusionClient(ConfigurationComponent configurationComponent) {
    // The JSON provider uses ObjectMapperFactory's mapper, so a response with fields the models
    // lack still reads.
    this.client = ClientBuilder.newClient().register(new JacksonJsonProvider(ObjectMapperFactory.create()));
    this.configurationComponent = configurationComponent;
  }

  public <R> FusionTarget<R> target(Class<R> resourceClass) {
    return new FusionTarget<>(resourceClass, client.target(configurationComponent.getString(URL_KEY, "http://127.0.0.1:8766")));
  }
}
