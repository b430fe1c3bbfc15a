package com.ixsadex.apollo.store;

import com.ixsadex.apollo.common.error.ComponentError;
import com.ixsadex.apollo.common.error.Errors;

import javax.ws.rs.core.Response;

/**
 * A store read or write that failed; a REST caller gets 500, or 409 for the conflicts below.
 */
public class ItemStoreException extends ComponentError {
  public ItemStoreException(String message, Throwable cause) {
    super(Errors.General, message, cause);
  }

  /**
   * A create of an id that is already kept.
   */
  public static class ItemAlreadyExistsException extends ItemStoreException {
    public ItemAlreadyExistsException(String message, Throwable cause) {
      super(message, cause);
      applyRecommendedHttpStatus(Response.Status.CONFLICT);
    }
  }

  /**
   * A write or delete at a version that is not the kept one.
   */
  public static class ItemVersionException extends ItemStoreException {
    public ItemVersionException(String message, Throwable cause) {
      super(message, cause);
      applyRecommendedHttpStatus(Response.Status.CONFLICT);
    }
  }
}
