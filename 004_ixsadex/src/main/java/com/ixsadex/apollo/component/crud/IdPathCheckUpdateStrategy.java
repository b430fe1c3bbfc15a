package com.ixsadex.apollo.component.crud;

import com.ixsadex.apollo.common.error.ComponentError;
import com.ixsadex.apollo.common.error.Errors;
import com.ixsadex.apollo.common.error.RESTError;
import com.ixsadex.apollo.common.objects.Entity;
import com.ixsadex.apollo.store.ItemReadStore;

import javax.ws.rs.core.Response;

/**
 * A PreUpdate function that checks the values in the entity and ID from the path.
 *
 * @param <E> The type of CRUD entity this component deals with.
 */
public class IdPathCheckUpdateStrategy<E extends Entity> implements UpdateFunction.PreUpdate<E> {
  private final String idFromPath;

  public IdPathCheckUpdateStrategy(final String idFromPath) {
    this.idFromPath = idFromPath;
  }

  @Override
  public ItemReadStore.ItemAndVersion<E> apply(final ItemReadStore.ItemAndVersion<E> entityAndVersion) throws ComponentError {
    // Comparing from the path side means a missing entity id counts as a mismatch instead of
    // throwing here. A differing id is reported as a bad request.
    if (!this.idFromPath.equals(entityAndVersion.get().getId())) {
      throw new RESTError(Response.Status.BAD_REQUEST, Errors.WebApplication, "Cannot change the ID of an entity");
    }

    return entityAndVersion;
  }
}
