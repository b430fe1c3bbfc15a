/*
 * An exception that carries its own response. Each constructor builds the status and a JSON body
 * holding the error type, the message and the HTTP status code.
 */
package com.ixsadex.apollo.common.error;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * An error with the HTTP status it answers with; JAX-RS sends its status and a JSON body of its
 * type and message.
 */
public class RESTError extends WebApplicationException {
  private final ErrorType errorType;

  public RESTError(Response.Status status, ErrorType errorType, String message) {
    this(status, errorType, message, null);
  }

  public RESTError(Response.Status status, ErrorType errorType, String message, Throwable cause) {
    // The response comes from a static method because it must be ready for the super call. For
    // NOT_FOUND, Errors.InvalidID and "bad id" it is a 404 with {"type":"InvalidID","message":"bad
    // id","httpStatusCode":404}.
    super(message, cause, response(status, errorType, message));
    this.errorType = errorType;
  }

  /**
   * Takes the component error's status, which is 500 unless applyRecommendedHttpStatus changed it,
   * and keeps the component error as the cause.
   */
  public RESTError(ComponentError componentError) {
    this(componentError.getStatus(), componentError.getErrorType(), componentError.getMessage(), componentError);
  }

  public ErrorType getErrorType() {
    return errorType;
  }

  private static Response response(Response.Status status, ErrorType errorType, String message) {
    // The ordered map keeps the body's keys in the order type, message, httpStatusCode.
    Map<String, Object> body = new LinkedHashMap<>();
    body.put("type", errorType.name());
    body.put("message", message);
    body.put("httpStatusCode", status.getStatusCode());
    return Response.status(status).type(MediaType.APPLICATION_JSON_TYPE).entity(body).build();
  }
}
