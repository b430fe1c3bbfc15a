/*
 * Unchecked exception that wraps an underlying cause, so callers need not declare it.
 */
package com.ixsadex.apollo.exception;

public class CannotSerializeObjectException extends RuntimeException {

  public CannotSerializeObjectException(Throwable cause) {
    super(cause);
  }

}
