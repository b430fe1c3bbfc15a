package com.ixsadex.apollo.service;

import com.google.inject.Singleton;
import com.ixsadex.apollo.component.ConfigurationComponent;

import javax.inject.Inject;
import javax.ws.rs.Path;

/**
 * Where this service instance serves its resources.
 */
@Singleton
public class ServiceInstanceFactory {
  public static final String HOST_KEY = "app.host";
  public static final String PORT_KEY = "com.ixsadex.apollo.app.port";

  private final ConfigurationComponent configurationComponent;

  @Inject
  public ServiceInstanceFactory(ConfigurationComponent configurationComponent) {
    this.configurationComponent = configurationComponent;
  }

  public String getHost() {
    return configurationComponent.getString(HOST_KEY, "127.0.0.1");
  }

  public int getPort() {
    return configurationComponent.getInt(PORT_KEY, 8080);
  }

  /**
   * The URI of a resource class on this instance, e.g. "http://127.0.0.1:8765/crud-events".
   */
  public String getUri(Class<?> resourceClass) {
    Path path = resourceClass.getAnnotation(Path.class);
    // A leading slash is added when missing, so @Path("crud-events") becomes "/crud-events"; a
    // class without @Path gets an empty path, and the URI is just host and port.
    String resourcePath = path == null ? "" : path.value().startsWith("/") ? path.value() : "/" + path.value();
    return "http://" + getHost() + ":" + getPort() + resourcePath;
  }
}
