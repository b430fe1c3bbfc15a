package com.ixsadex.apollo.orchestrator.listeners;

import com.ixsadex.apollo.orchestrator.CrudEvent;
import com.ixsadex.apollo.orchestrator.constraints.ConstraintRegistry;

/**
 * Derives from a CRUD event the constraints that follow from it.
 */
public interface ConstraintRegisteringEventListener {
  void handleEvent(CrudEvent event, ConstraintRegistry constraintRegistry);
}
