package com.ixsadex.apollo.client.response;

import javax.ws.rs.core.Response;

/**
 * A {@link FusionResponse} that carries the value the service answered with.
 */
public class FusionValueResponse<T> extends FusionResponse {
  private final T value;

  public FusionValueResponse(Response.Status status, T value, Throwable error) {
    super(status, error);
    this.value = value;
  }

  public T get() {
    return value;
  }
}
