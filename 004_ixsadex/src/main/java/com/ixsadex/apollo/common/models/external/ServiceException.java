package com.ixsadex.apollo.common.models.external;

import javax.ws.rs.core.Response;

/**
 * A call to another service that answered with an error status, or could not be made.
 */
public class ServiceException extends RuntimeException {
  private final Response.Status status;

  public ServiceException(Response.Status status, String message, Throwable cause) {
    super(message, cause);
    this.status = status == null ? Response.Status.INTERNAL_SERVER_ERROR : status;
  }

  public Response.Status getStatus() {
    return status;
  }
}
