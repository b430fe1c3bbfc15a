package com.ixsadex.apollo.orchestrator.listeners;

import com.ixsadex.apollo.orchestrator.CrudEvent;
import com.ixsadex.apollo.orchestrator.constraints.ConstraintRegistry;

/**
 * The listener of events for the system's autocomplete; it registers no constraints.
 */
public class SystemAutocompleteEventListener implements ConstraintRegisteringEventListener {
  @Override
  public void handleEvent(CrudEvent event, ConstraintRegistry constraintRegistry) {
  }
}
