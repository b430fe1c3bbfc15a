package com.ixsadex.apollo.common.error;

import javax.ws.rs.core.Response;

/**
 * An error raised inside a component, with the HTTP status it recommends when it reaches a REST
 * caller (500 unless set).
 */
public class ComponentError extends RuntimeException {
  private final ErrorType errorType;
  private Response.Status status = Response.Status.INTERNAL_SERVER_ERROR;
  private final RESTError restError;

  public ComponentError(ErrorType errorType, String message) {
    this(errorType, message, null);
  }

  public ComponentError(ErrorType errorType, String message, Throwable cause) {
    super(message, cause);
    this.errorType = errorType;
    this.restError = null;
  }

  /**
   * Carries a REST error through a component, which gives it back unchanged.
   */
  public ComponentError(RESTError restError) {
    super(restError.getMessage(), restError);
    this.errorType = restError.getErrorType();
    this.status = Response.Status.fromStatusCode(restError.getResponse().getStatus());
    this.restError = restError;
  }

  public ComponentError applyRecommendedHttpStatus(Response.Status status) {
    this.status = status;
    return this;
  }

  public ErrorType getErrorType() {
    return errorType;
  }

  public Response.Status getStatus() {
    return status;
  }

  public RESTError toRESTError() {
    return restError != null ? restError : new RESTError(this);
  }
}
