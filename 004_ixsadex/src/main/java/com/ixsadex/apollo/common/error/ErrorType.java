package com.ixsadex.apollo.common.error;

/**
 * The kind of an error, sent with its message in an error response; the error enums implement it.
 */
public interface ErrorType {
  String name();
}
