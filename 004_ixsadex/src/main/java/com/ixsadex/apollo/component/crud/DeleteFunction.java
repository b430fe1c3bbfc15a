package com.ixsadex.apollo.component.crud;

import com.ixsadex.apollo.common.error.ComponentError;
import com.ixsadex.apollo.names.FusionResource;

/**
 * Deletes a resource at a version; false when there was nothing to delete.
 */
@FunctionalInterface
public interface DeleteFunction {
  boolean apply(FusionResource resourceToDelete, int version) throws ComponentError;

  /**
   * Runs after a resource was deleted.
   */
  @FunctionalInterface
  interface PostDelete extends DeleteFunction {
  }
}
