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
 * An Orchestrator CRUD Event handler, for what to do after a new entity is updated.
 */
public class OrchestratorUpdateStrategy<E extends Entity> extends AbstractOrchestratorStrategy implements UpdateFunction.PostUpdate<E> {
  /**
   * This is the listener that receives the UPDATE event.
   */
  private final CrudEventListener orchestrator;

  public OrchestratorUpdateStrategy(final Supplier<UriInfo> uriInfoSupplier,
                                    final CrudEventListener orchestrator) {
    // This sets a field inherited from the base class; getParameters relies on it to read the
    // request parameters.
    this.uriInfoSupplier = uriInfoSupplier;
    this.orchestrator = orchestrator;
  }

  /**
   * Passes the new entity in as a CRUD event.
   * @param entityAndVersion The new entity.
   * @return The entity received.
   * @throws ComponentError If the downstream components fail.
   */
  @Override
  public ItemReadStore.ItemAndVersion<E> apply(final ItemReadStore.ItemAndVersion<E> entityAndVersion) throws ComponentError {
    // This is built the same way as the create event, except for the action. entityAndVersion is
    // expected to hold an entity.
    final CrudEvent event = new CrudEvent(CrudEvent.CrudAction.UPDATE,
      entityAndVersion.get(),
      FusionResource.of(entityAndVersion.get()),
      this.getParameters());
    // This runs after the store write, so a rejected event raises an error while the change is
    // already saved.
    OrchestratorUtils.validateCrudEventResult(event, this.orchestrator.handleEvent(event));

    return entityAndVersion;
  }
}
