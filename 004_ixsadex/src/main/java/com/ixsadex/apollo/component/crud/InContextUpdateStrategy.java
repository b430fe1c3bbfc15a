package com.ixsadex.apollo.component.crud;

import com.ixsadex.apollo.common.error.ComponentError;
import com.ixsadex.apollo.common.error.Errors;
import com.ixsadex.apollo.common.error.RESTError;
import com.ixsadex.apollo.common.objects.Entity;
import com.ixsadex.apollo.links.LinkManager;
import com.ixsadex.apollo.names.FusionResource;
import com.ixsadex.apollo.store.ItemReadStore;

import java.util.function.Supplier;

import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;

/**
 * A PreUpdate function that checks that an entity is in context before allowing it to be updated
 *
 * If not then it throws a not-found
 *
 * @param <E> The type of CRUD entity this component deals with.
 */
public class InContextUpdateStrategy<E extends Entity> implements UpdateFunction.PreUpdate<E> {
  /**
   * This reuses the list filter, so updates see the same set of in-context entities as listings
   * do.
   */
  private final InContextListStrategy listStrategy;

  public InContextUpdateStrategy(final Supplier<MultivaluedMap<String, String>> queryParamSupplier, LinkManager linkManager) {
    this.listStrategy = new InContextListStrategy<>(queryParamSupplier, linkManager);
  }

  @Override
  public ItemReadStore.ItemAndVersion<E> apply(final ItemReadStore.ItemAndVersion<E> entityAndVersion) throws ComponentError {
    // Absent input passes through, which leaves create-versus-update handling to the later steps.
    if (entityAndVersion.isPresent()) {
      FusionResource entity = FusionResource.of(entityAndVersion.get());
      boolean inContext = this.listStrategy.test(entity);
      if (inContext) {
        return entityAndVersion;
      } else {
        // This reports not-found rather than forbidden, so an update outside the context cannot
        // reveal that the entity exists.
        throw new RESTError(Response.Status.NOT_FOUND, Errors.WebApplication, "The " + entity.getType().getPrettyName() + " with id '" + entity.getId() + "' does not exist");
      }
    } else {
      return entityAndVersion;
    }
  }
}
