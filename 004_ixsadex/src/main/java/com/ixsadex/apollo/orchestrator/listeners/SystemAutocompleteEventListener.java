package com.ixsadex.apollo.orchestrator.listeners;

import com.ixsadex.apollo.orchestrator.CrudEvent;
import com.ixsadex.apollo.orchestrator.constraints.ConstraintRegistry;

/**
 * The listener of events for the system's autocomplete nothing in the project says which constraints they call for, so it
 * registers none.
 */
public class SystemAutocompleteEventListener implements ConstraintRegisteringEventListener {
  @Override
  public void handleEvent(CrudEvent event, ConstraintRegistry constraintRegistry) {
  }
}
