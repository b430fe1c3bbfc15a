package com.ixsadex.apollo.component.crud;

import com.ixsadex.apollo.common.error.ComponentError;
import com.ixsadex.apollo.common.objects.Entity;
import com.ixsadex.apollo.links.LinkManager;
import com.ixsadex.apollo.names.FusionResource;
import com.ixsadex.apollo.store.ItemReadStore;

import java.util.function.Supplier;

import javax.ws.rs.core.MultivaluedMap;

/**
 * A PostRead function that checks that an entity is in context before returning it
 *
 * @param <E> The type of CRUD entity this component deals with.
 */
public class InContextReadStrategy<E extends Entity> implements ReadFunction.PostRead<E> {
  /**
   * This reuses the list filter, so a single read and a listing decide context membership the same
   * way.
   */
  private final InContextListStrategy listStrategy;

  public InContextReadStrategy(final Supplier<MultivaluedMap<String, String>> queryParamSupplier, LinkManager linkManager) {
    this.listStrategy = new InContextListStrategy<>(queryParamSupplier, linkManager);
  }

  @Override
  public ItemReadStore.ItemAndVersion<E> apply(ItemReadStore.ItemAndVersion<E> entityAndVersion) throws ComponentError {
    // An absent entity stays absent. Only an entity that is present is checked against the
    // context.
    if (entityAndVersion.isPresent()) {
      FusionResource entity = FusionResource.of(entityAndVersion.get());
      boolean inContext = this.listStrategy.test(entity);
      if (inContext) {
        return entityAndVersion;
      } else {
        // An entity outside the context is hidden as absent rather than raising an error, so the
        // caller cannot tell it apart from one that does not exist.
        return ItemReadStore.ItemAndVersion.absent();
      }
    }

    return entityAndVersion;
  }
}
