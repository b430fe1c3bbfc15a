/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.ixsadex.apollo.exception;

public class EntityDoesNotExistException extends RuntimeException {

  public EntityDoesNotExistException( String message ) {
    super( message );
  }

}
