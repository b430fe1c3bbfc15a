package com.ixsadex.fusion.plugin.exceptions;

/**
 * An error of the plug-in system, with the code that tells its kind.
 */
public class SystemException extends RuntimeException {

  public interface ErrorCode {
    int getCode();
  }

  private final ErrorCode errorCode;

  public SystemException(ErrorCode errorCode, String message) {
    this(errorCode, message, null);
  }

  public SystemException(ErrorCode errorCode, String message, Throwable cause) {
    super(message, cause);
    this.errorCode = errorCode;
  }

  public ErrorCode getErrorCode() {
    return errorCode;
  }
}
