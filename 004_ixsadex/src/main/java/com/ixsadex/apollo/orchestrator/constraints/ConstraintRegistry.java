package com.ixsadex.apollo.orchestrator.constraints;

/**
 * Where event listeners register the constraints that an event calls for, and drop those it ends.
 * Constraints of one group are solved in the order they were registered.
 */
public interface ConstraintRegistry {
  String DEFAULT_GROUP = "default";

  default void register(Constraint constraint) {
    register(constraint, DEFAULT_GROUP);
  }

  void register(Constraint constraint, String groupId);

  void unregister(String constraintId);
}
