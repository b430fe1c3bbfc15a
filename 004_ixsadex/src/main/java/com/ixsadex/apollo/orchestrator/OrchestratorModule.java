/*
 * Guice module that wires the orchestrator. It gathers the constraint solvers and the
 * constraint-registering listeners into two injectable sets, and binds the autocomplete viewer and
 * document factory to their default implementations. It also supplies a store for constraints and
 * binds CrudEventListener to DefaultOrchestrator.
 */
package com.ixsadex.apollo.orchestrator;

import com.google.inject.AbstractModule;
import com.google.inject.TypeLiteral;
import com.google.inject.multibindings.Multibinder;
import com.ixsadex.apollo.autocomplete.impl.DefaultAutocompleteDocumentFactory;
import com.ixsadex.apollo.autocomplete.impl.DefaultAutocompleteEntityViewer;
import com.ixsadex.apollo.common.AutocompleteDocumentFactory;
import com.ixsadex.apollo.common.AutocompleteEntityViewer;
import com.ixsadex.apollo.orchestrator.constraints.Constraint;
import com.ixsadex.apollo.orchestrator.listeners.AppEventListener;
import com.ixsadex.apollo.orchestrator.listeners.CollectionEventListener;
import com.ixsadex.apollo.orchestrator.listeners.ConstraintRegisteringEventListener;
import com.ixsadex.apollo.orchestrator.listeners.PublishFusionCrudEventListener;
import com.ixsadex.apollo.orchestrator.listeners.SystemAutocompleteEventListener;
import com.ixsadex.apollo.orchestrator.solvers.EnsureCollectionFeatureSolver;
import com.ixsadex.apollo.orchestrator.solvers.EnsureJobScheduleConstraintSolver;
import com.ixsadex.apollo.orchestrator.solvers.EnsureLinkConstraintSolver;
import com.ixsadex.apollo.orchestrator.solvers.EnsureObjectConstraintSolver;
import com.ixsadex.apollo.orchestrator.solvers.ObjectNonExistenceConstraintSolver;
import com.ixsadex.apollo.orchestrator.solvers.PublishConstraintSolver;
import com.ixsadex.apollo.orchestrator.solvers.Solver;
import com.ixsadex.apollo.store.ItemReadWriteStore;
import com.ixsadex.apollo.store.ItemReadWriteStoreProvider;
import com.netflix.governator.annotations.AutoBindSingleton;

@AutoBindSingleton
public class OrchestratorModule extends AbstractModule {

  @Override
  protected void configure() {
    // Each addBinding joins one Set<Solver<? extends Constraint>>. The TypeLiteral keeps the
    // generic type, so an injection point asking for that exact set receives all six solvers.
    Multibinder<Solver<? extends Constraint>> constraintBinder = Multibinder.newSetBinder(binder(),
            new TypeLiteral<Solver<? extends Constraint>>() {});
    constraintBinder.addBinding().to(EnsureObjectConstraintSolver.class);
    constraintBinder.addBinding().to(EnsureLinkConstraintSolver.class);
    constraintBinder.addBinding().to(ObjectNonExistenceConstraintSolver.class);
    constraintBinder.addBinding().to(EnsureCollectionFeatureSolver.class);
    constraintBinder.addBinding().to(EnsureJobScheduleConstraintSolver.class);
    constraintBinder.addBinding().to(PublishConstraintSolver.class);

    bind(AutocompleteEntityViewer.class).to(DefaultAutocompleteEntityViewer.class);
    bind(AutocompleteDocumentFactory.class).to(DefaultAutocompleteDocumentFactory.class);

    // Listeners form a separate set keyed by ConstraintRegisteringEventListener. Adding a listener
    // here is enough for it to appear wherever that set is injected.
    Multibinder<ConstraintRegisteringEventListener> listenerBinder = Multibinder.newSetBinder(binder(),
            ConstraintRegisteringEventListener.class);
    listenerBinder.addBinding().to(AppEventListener.class);
    listenerBinder.addBinding().to(CollectionEventListener.class);
    listenerBinder.addBinding().to(SystemAutocompleteEventListener.class);
    listenerBinder.addBinding().to(PublishFusionCrudEventListener.class);

    // Constraints are read and written through a store built for the Constraint class under the
    // "/constraints" path. The same provider instance serves every injection of this type.
    bind(new TypeLiteral<ItemReadWriteStore<Constraint>>() {}).toProvider(
            new ItemReadWriteStoreProvider<>(Constraint.class, "/constraints"));

    // Eager singleton: DefaultOrchestrator is created when the injector starts rather than on
    // first use. One instance then serves every CrudEventListener injection.
    bind(CrudEventListener.class).to(DefaultOrchestrator.class).asEagerSingleton();
  }
}
