package com.ixsadex.apollo.component.crud;

import com.ixsadex.apollo.common.error.ComponentError;
import com.ixsadex.apollo.common.objects.Entity;
import com.ixsadex.apollo.names.FusionResource;
import com.ixsadex.apollo.orchestrator.CrudEvent;
import com.ixsadex.apollo.orchestrator.CrudEventListener;
import com.ixsadex.apollo.store.ItemReadStore;

import java.util.function.Supplier;

import javax.ws.rs.core.UriInfo;

/**
 * An Orchestrator CRUD Event handler, for what to do after a new entity is put.
 *
 * @param <E> The type of CRUD entity this component deals with.
 */
public class OrchestratorCreateStrategy<E extends Entity> extends AbstractOrchestratorStrategy implements UpdateFunction.PostUpdate<E> {
  /**
   * This is the listener that receives the CREATE event; its result decides whether the update is
   * accepted.
   */
  private final CrudEventListener orchestrator;

  public OrchestratorCreateStrategy(final Supplier<UriInfo> uriInfoSupplier,
                                    final CrudEventListener orchestrator) {
    // This sets a field inherited from the base class; getParameters relies on it to read the
    // request parameters.
    this.uriInfoSupplier = uriInfoSupplier;
    this.orchestrator = orchestrator;
  }

  /**
   * Passes the new entity in as a CRUD event.
   *
   * @param entityAndVersion The entity and its new storage version.
   * @return The unmodified entity and storage version.
   * @throws ComponentError If the downstream components fail.
   */
  @Override
  public ItemReadStore.ItemAndVersion<E> apply(final ItemReadStore.ItemAndVersion<E> entityAndVersion) throws ComponentError {
    // The entity is sent both as its object and as a resource name. entityAndVersion is expected
    // to hold an entity here.
    final CrudEvent event = new CrudEvent(CrudEvent.CrudAction.CREATE,
      entityAndVersion.get(),
      FusionResource.of(entityAndVersion.get()),
      this.getParameters());
    // A failed handler result is turned into a ComponentError here. This happens after the store
    // write, so the error is raised once the entity has already been saved.
    OrchestratorUtils.validateCrudEventResult(event, this.orchestrator.handleEvent(event));

    return entityAndVersion;
  }
}
