package com.ixsadex.apollo.common.models.external;

import com.google.inject.Injector;
import com.ixsadex.apollo.component.ClientComponent;
import com.ixsadex.apollo.startup.DependencyManager;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Hands out the clients of the platform's other services and the service's own integration
 * components (such as the CRUD event publisher) by their type; announced ready to the
 * {@link DependencyManager} once made.
 */
@Singleton
public class ExternalIntegrationComponent {
  private final ClientComponent clientComponent;
  private final Injector injector;

  @Inject
  public ExternalIntegrationComponent(ClientComponent clientComponent, Injector injector, DependencyManager dependencyManager) {
    this.clientComponent = clientComponent;
    this.injector = injector;
    dependencyManager.isReady(this);
  }

  public <T> T getClient(Class<T> clientInterface) {
    return clientComponent.getResourceClient(clientInterface).get();
  }

  public <T> T getComponentInstance(Class<T> type) {
    return injector.getInstance(type);
  }
}
