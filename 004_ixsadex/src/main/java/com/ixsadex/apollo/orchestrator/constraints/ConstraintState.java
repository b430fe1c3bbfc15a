/*
 * These are the outcomes a solver reports when it checks or solves a constraint.
 */
package com.ixsadex.apollo.orchestrator.constraints;

public enum ConstraintState {
  SATISFIED, UNSATISFIED, UNSATISFIABLE, ERROR
}
