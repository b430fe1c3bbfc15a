package com.ixsadex.apollo.client;

import com.ixsadex.apollo.client.response.FusionResponse;
import com.ixsadex.apollo.client.response.FusionValueResponse;
import com.ixsadex.apollo.common.models.external.ServiceException;

import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Response;

/**
 * Calls of one client interface against the platform's services; query params set here go with
 * every call. A failed call gives a response with its status instead of throwing.
 */
public class FusionTarget<R> {

  @FunctionalInterface
  public interface RequestCallable<R, T> {
    T call(R resource);
  }

  @FunctionalInterface
  public interface RequestRunnable<R> {
    void run(R resource);
  }

  private final Class<R> resourceClass;
  private WebTarget target;

  FusionTarget(Class<R> resourceClass, WebTarget target) {
    this.resourceClass = resourceClass;
    this.target = target;
  }

  public FusionTarget<R> queryParam(String name, Object value) {
    target = target.queryParam(name, value);
    return this;
  }

  public <T> FusionValueResponse<T> get(RequestCallable<R, T> callable) {
    try {
      return new FusionValueResponse<>(Response.Status.OK, callable.call(ClientResourceProxy.create(resourceClass, target)), null);
    } catch (ServiceException e) {
      return new FusionValueResponse<>(e.getStatus(), null, e);
    }
  }

  public FusionResponse run(RequestRunnable<R> runnable) {
    return get(resource -> {
      runnable.run(resource);
      return null;
    });
  }
}
