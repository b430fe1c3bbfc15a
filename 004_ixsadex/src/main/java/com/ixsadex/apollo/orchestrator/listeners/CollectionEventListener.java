package com.ixsadex.apollo.orchestrator.listeners;

import com.ixsadex.apollo.orchestrator.CrudEvent;
import com.ixsadex.apollo.orchestrator.constraints.ConstraintRegistry;

/**
 * The listener of collection events; it registers no constraints.
 */
public class CollectionEventListener implements ConstraintRegisteringEventListener {
  @Override
  public void handleEvent(CrudEvent event, ConstraintRegistry constraintRegistry) {
  }
}
