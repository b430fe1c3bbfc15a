/*
 * Turns the state an orchestrator reports for a CRUD event into a ComponentError when the change
 * could not be completed.
 */
package com.ixsadex.apollo.component.crud;

import com.ixsadex.apollo.common.error.ComponentError;
import com.ixsadex.apollo.common.error.Errors;
import com.ixsadex.apollo.orchestrator.CrudEvent;
import com.ixsadex.apollo.orchestrator.constraints.ConstraintState;

public final class OrchestratorUtils {
  private OrchestratorUtils() {}

  /**
   * Fails when the orchestrator ended in error or found the event's constraints unsatisfiable.
   */
  public static void validateCrudEventResult(CrudEvent event, ConstraintState result) throws ComponentError {
    // Any other state, UNSATISFIED included, passes, so a constraint left unsolved after its tries
    // does not fail the event here.
    if (result == ConstraintState.ERROR || result == ConstraintState.UNSATISFIABLE) {
      throw new ComponentError(Errors.General, "Could not complete " + event.getAction() + " of "
          + event.getResource() + ": " + result);
    }
  }
}
