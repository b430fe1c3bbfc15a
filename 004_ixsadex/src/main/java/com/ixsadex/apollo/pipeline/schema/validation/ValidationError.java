package com.ixsadex.apollo.pipeline.schema.validation;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * One problem of a value: the property it is in, the value, and what is wrong.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ValidationError {
  private final String property;
  private final Object value;
  private final String message;

  public ValidationError(String property, Object value, String message) {
    this.property = property;
    this.value = value;
    this.message = message;
  }

  public String getProperty() {
    return property;
  }

  public Object getValue() {
    return value;
  }

  public String getMessage() {
    return message;
  }

  @Override
  public String toString() {
    return property + ": " + message;
  }
}
