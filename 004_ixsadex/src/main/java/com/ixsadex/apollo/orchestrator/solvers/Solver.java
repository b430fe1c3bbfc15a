package com.ixsadex.apollo.orchestrator.solvers;

import com.ixsadex.apollo.orchestrator.constraints.Constraint;
import com.ixsadex.apollo.orchestrator.constraints.ConstraintState;

/**
 * Tells the state of one type of constraint, and tries to satisfy it.
 */
public interface Solver<T extends Constraint> {
  Class<T> getConstraintType();

  ConstraintState trySolve(T constraint);

  ConstraintState getState(T constraint);
}
