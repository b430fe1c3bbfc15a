package com.ixsadex.apollo.component;

import com.google.common.base.Optional;
import com.ixsadex.apollo.client.ClientResourceProxy;
import com.ixsadex.apollo.client.FusionClient;
import com.ixsadex.apollo.common.error.Errors;
import com.ixsadex.apollo.common.error.RESTError;
import com.ixsadex.apollo.common.jackson.ObjectMapperFactory;
import com.ixsadex.apollo.common.models.external.ServiceException;
import com.ixsadex.apollo.service.ServiceInstanceFactory;

import java.util.function.Consumer;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.ClientRequestFilter;
import javax.ws.rs.client.WebTarget;

import org.glassfish.jersey.client.ClientProperties;

import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;

/**
 * Clients of the platform's other services by their client interface, at the "fusion.url".
 */
@Singleton
public class ClientComponent {
  private static final int TRIES = 3;

  private final Client client = ClientBuilder.newClient().register(new JacksonJsonProvider(ObjectMapperFactory.create()))
      .property(ClientProperties.SUPPRESS_HTTP_COMPLIANCE_VALIDATION, true);   // a PUT without a body, as a refresh
  private final ConfigurationComponent configurationComponent;

  @Inject
  public ClientComponent(ConfigurationComponent configurationComponent) {
    this.configurationComponent = configurationComponent;
  }

  /**
   * Clients of the resources that this service serves itself, at its own URL.
   */
  public static ClientComponent ofService(ServiceInstanceFactory serviceInstance, ConfigurationComponent configurationComponent) {
    return new ClientComponent(new ConfigurationComponent() {
      @Override
      public String getString(String key, String defaultValue) {
        return FusionClient.URL_KEY.equals(key) ? serviceInstance.getUri(Object.class)
            : configurationComponent.getString(key, defaultValue);
      }
    });
  }

  public <T> Optional<T> getResourceClient(Class<T> resourceInterface) {
    return getResourceClient(resourceInterface, configurationComponent.getString(FusionClient.URL_KEY, "http://127.0.0.1:8766"));
  }

  /**
   * A client at the given URL, with the given filters on its requests.
   */
  public <T> Optional<T> getResourceClient(Class<T> resourceInterface, String url, ClientRequestFilter... filters) {
    WebTarget target = client.target(url);
    for (ClientRequestFilter filter : filters) {
      target.register(filter);
    }
    return Optional.of(ClientResourceProxy.create(resourceInterface, target));
  }

  /**
   * Calls the client, again after a failure, up to three times; the last failure is a RESTError
   * with the service's status.
   */
  public <T> void executeWithRetries(Class<T> resourceInterface, Consumer<T> call) throws RESTError {
    ServiceException last = null;
    T resource = getResourceClient(resourceInterface).get();
    for (int i = 0; i < TRIES; i++) {
      try {
        call.accept(resource);
        return;
      } catch (ServiceException e) {
        last = e;
      }
    }
    throw new RESTError(last.getStatus(), Errors.General, last.getMessage(), last);
  }
}
