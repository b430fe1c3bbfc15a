package com.ixsadex.apollo.component.crud;

import com.ixsadex.apollo.common.error.ComponentError;
import com.ixsadex.apollo.names.FusionResource;
import com.ixsadex.apollo.orchestrator.CrudEvent;
import com.ixsadex.apollo.orchestrator.CrudEventListener;

import java.util.function.Supplier;

import javax.ws.rs.core.UriInfo;

/**
 * An Orchestrator CRUD Event handler, for what to do after a old entity is deleted.
 */
public class OrchestratorDeleteStrategy extends AbstractOrchestratorStrategy implements DeleteFunction.PostDelete {
  /**
   * This is the listener that receives the DELETE event.
   */
  private final CrudEventListener orchestrator;

  public OrchestratorDeleteStrategy(final Supplier<UriInfo> uriInfoSupplier,
                                    final CrudEventListener orchestrator) {
    // This sets a field inherited from the base class; getParameters relies on it to read the
    // request parameters.
    this.uriInfoSupplier = uriInfoSupplier;
    this.orchestrator = orchestrator;
  }

  /**
   * Passes the deleted resource in as a CRUD event without an entity.
   *
   * @param resourceToDelete The resource being deleted.
   * @param version The version of the resource being deleted, before deletion.
   * @return Always true.
   * @throws ComponentError If the downstream components fail.
   */
  @Override
  public boolean apply(final FusionResource resourceToDelete, final int version) throws ComponentError {
    // The entity slot is null because only the resource name is known after deletion. Handlers of
    // DELETE events must not expect an entity.
    final CrudEvent event = new CrudEvent(CrudEvent.CrudAction.DELETE,
      null,
      resourceToDelete,
      this.getParameters());
    // The version argument is never part of the event. A failed result raises an error; otherwise
    // the method reports success.
    OrchestratorUtils.validateCrudEventResult(event, this.orchestrator.handleEvent(event));

    return true;
  }
}
