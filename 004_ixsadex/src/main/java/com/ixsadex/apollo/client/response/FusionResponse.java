package com.ixsadex.apollo.client.response;

import javax.ws.rs.core.Response;

/**
 * The outcome of a call to another service: its status, and the error when it failed.
 */
public class FusionResponse {
  private final Response.Status status;
  private final Throwable error;

  public FusionResponse(Response.Status status, Throwable error) {
    this.status = status;
    this.error = error;
  }

  public boolean isSuccessful() {
    return status.getFamily() == Response.Status.Family.SUCCESSFUL;
  }

  public Response.Status getStatus() {
    return status;
  }

  public Throwable getError() {
    return error;
  }
}
