/*
 * For each event, the listeners register or unregister constraints through a registry made for
 * that event; registered ones are written to the constraint store and gathered by group. Then each
 * gathered constraint is solved by the solver for its class, with up to three tries, and the
 * event's result is the highest-ordinal state any of them reached. handleEvent is synchronized, so
 * events are handled one at a time.
 */
package com.ixsadex.apollo.orchestrator;

import com.ixsadex.apollo.orchestrator.constraints.Constraint;
import com.ixsadex.apollo.orchestrator.constraints.ConstraintRegistry;
import com.ixsadex.apollo.orchestrator.constraints.ConstraintState;
import com.ixsadex.apollo.orchestrator.listeners.ConstraintRegisteringEventListener;
import com.ixsadex.apollo.orchestrator.solvers.Solver;
import com.ixsadex.apollo.store.ItemReadWriteStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hands each event to the listeners, keeps the constraints they register in the constraint store
 * (and drops those they unregister), and solves each, group by group in the order registered,
 * until it is satisfied, unsatisfiable or in error. The event's state is the worst of them.
 */
@Singleton
public class DefaultOrchestrator implements CrudEventListener {
  private static final Logger log = LoggerFactory.getLogger(DefaultOrchestrator.class);
  private static final int MAX_TRIES = 3;

  private final Set<ConstraintRegisteringEventListener> listeners;
  private final Map<Class<?>, Solver<? extends Constraint>> solvers = new LinkedHashMap<>();
  private final ItemReadWriteStore<Constraint> constraintStore;

  @Inject
  public DefaultOrchestrator(Set<ConstraintRegisteringEventListener> listeners, Set<Solver<? extends Constraint>> solvers,
                             ItemReadWriteStore<Constraint> constraintStore) {
    this.listeners = listeners;
    // Solvers are keyed by the constraint type they report; a later one for the same type replaces
    // an earlier one.
    solvers.forEach(solver -> this.solvers.put(solver.getConstraintType(), solver));
    this.constraintStore = constraintStore;
  }

  @Override
  public synchronized ConstraintState handleEvent(CrudEvent event) {
    Map<String, List<Constraint>> groups = new LinkedHashMap<>();
    ConstraintRegistry registry = new ConstraintRegistry() {
      @Override
      public void register(Constraint constraint, String groupId) {
        constraintStore.putItem(constraint.getId(), constraint);
        // Groups keep the order in which their first constraint came, and constraints within a
        // group keep registration order.
        groups.computeIfAbsent(groupId, g -> new ArrayList<>()).add(constraint);
      }

      @Override
      public void unregister(String constraintId) {
        constraintStore.deleteItem(constraintId);
        // Unregistering also drops the constraint from every group of this event, so it is not
        // solved.
        groups.values().forEach(group -> group.removeIf(constraint -> constraint.getId().equals(constraintId)));
      }
    };
    for (ConstraintRegisteringEventListener listener : listeners) {
      try {
        listener.handleEvent(event, registry);
      } catch (RuntimeException e) {
        log.error("Listener " + listener.getClass().getSimpleName() + " failed on " + event.getAction() + " of " + event.getResource(), e);
      }
    }

    // With no constraints the event counts as SATISFIED.
    ConstraintState result = ConstraintState.SATISFIED;
    for (List<Constraint> group : groups.values()) {
      for (Constraint constraint : group) {
        ConstraintState state = solve(constraint);
        log.info("Constraint {} is {}", constraint.getId(), state);
        // The declaration order of ConstraintState decides which state counts as worse.
        if (state.ordinal() > result.ordinal()) {
          result = state;
        }
      }
    }
    return result;
  }

  @SuppressWarnings("unchecked")
  private <T extends Constraint> ConstraintState solve(T constraint) {
    // Looked up by the constraint's exact runtime class; when none is found, the constraint is
    // ERROR without a try.
    Solver<T> solver = (Solver<T>) solvers.get(constraint.getClass());
    if (solver == null) {
      log.error("No solver for constraint {} of type {}", constraint.getId(), constraint.getType());
      return ConstraintState.ERROR;
    }
    ConstraintState state = ConstraintState.UNSATISFIED;
    try {
      // Retries only while a try returns UNSATISFIED; any other state ends the loop, and three
      // UNSATISFIED tries leave it UNSATISFIED.
      for (int i = 0; i < MAX_TRIES && state == ConstraintState.UNSATISFIED; i++) {
        state = solver.trySolve(constraint);
        if (state == ConstraintState.SATISFIED) {
          // A reported SATISFIED is checked with getState: e.g. UNSATISFIED, UNSATISFIED, then
          // SATISFIED with getState not ERROR gives SATISFIED on the third try.
          state = solver.getState(constraint) == ConstraintState.ERROR ? ConstraintState.ERROR : ConstraintState.SATISFIED;
        }
      }
    } catch (RuntimeException e) {
      log.error("Solving constraint " + constraint.getId() + " failed", e);
      // Any runtime exception from trySolve or getState makes the constraint ERROR.
      return ConstraintState.ERROR;
    }
    return state;
  }
}
