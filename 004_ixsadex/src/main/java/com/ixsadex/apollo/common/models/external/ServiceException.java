package com.ixsadex.apollo.common.models.external;

import com.ixsadex.apollo.common.error.Errors;
import com.ixsadex.apollo.common.error.RESTError;

import javax.ws.rs.core.Response;

/**
 * A call to another service that answered with an error status, or could not be made; unhandled, it
 * answers the request with that status.
 */
public class ServiceException extends RESTError {
  public ServiceException(Response.Status status, String message, Throwable cause) {
    super(status == null ? Response.Status.INTERNAL_SERVER_ERROR : status, Errors.General, message, cause);
  }

  public Response.Status getStatus() {
    return Response.Status.fromStatusCode(getResponse().getStatus());
  }
}
