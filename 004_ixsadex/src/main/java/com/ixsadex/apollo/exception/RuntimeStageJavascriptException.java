package com.ixsadex.apollo.exception;

/**
 * Thrown when running JavaScript in a runtime stage results in an error.
 */
public class RuntimeStageJavascriptException extends RuntimeException {

  /**
   * For errors found without an underlying exception.
   */
  public RuntimeStageJavascriptException(String message) {
    super(message);
  }

  /**
   * For wrapping a failure raised while the script ran, keeping it as the cause.
   */
  public RuntimeStageJavascriptException(String message, Throwable cause) {
    super(message, cause);
  }

}
