/*
 * Checks a collection through the client and enables a feature on it when the feature is missing.
 * trySolve calls getState first and writes only on UNSATISFIED, so a constraint that is satisfied,
 * unsatisfiable or in error is reported unchanged without any write. The write sets the feature
 * with enabled true and maps success to SATISFIED and any failure to ERROR.
 */
package com.ixsadex.apollo.orchestrator.solvers;

import com.ixsadex.apollo.client.FusionClient;
import com.ixsadex.apollo.client.resources.CollectionClientResource;
import com.ixsadex.apollo.client.response.FusionValueResponse;
import com.ixsadex.apollo.common.models.Collection;
import com.ixsadex.apollo.orchestrator.constraints.ConstraintState;
import com.ixsadex.apollo.orchestrator.constraints.EnsureCollectionFeatureConstraint;

import java.util.Collections;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.ws.rs.core.Response;

/**
 * Solves an {@link EnsureCollectionFeatureConstraint} by enabling the feature on the collection;
 * the collection lists its enabled features under "features".
 */
public class EnsureCollectionFeatureSolver implements Solver<EnsureCollectionFeatureConstraint> {
  /**
   * A new client is taken from the provider on every call instead of being held by the solver.
   */
  private final Provider<FusionClient> fusionClientProvider;

  @Inject
  EnsureCollectionFeatureSolver(Provider<FusionClient> fusionClientProvider) {
    this.fusionClientProvider = fusionClientProvider;
  }

  @Override
  public Class<EnsureCollectionFeatureConstraint> getConstraintType() {
    return EnsureCollectionFeatureConstraint.class;
  }

  @Override
  public ConstraintState trySolve(EnsureCollectionFeatureConstraint constraint) {
    ConstraintState state = getState(constraint);
    // A 404 on the read, for example, returns UNSATISFIABLE here, so no write is tried on a
    // collection that does not exist.
    if (state != ConstraintState.UNSATISFIED) {
      return state;
    }
    // The result comes from the write response alone; the collection is not read again to confirm
    // the feature.
    return fusionClientProvider.get().target(CollectionClientResource.class)
        .run(r -> r.setFeature(constraint.getCollection().getId(), constraint.getFeature(), Collections.singletonMap("enabled", true)))
        .isSuccessful() ? ConstraintState.SATISFIED : ConstraintState.ERROR;
  }

  /**
   * A missing collection can't have the feature: unsatisfiable.
   */
  @Override
  public ConstraintState getState(EnsureCollectionFeatureConstraint constraint) {
    FusionValueResponse<Collection> resp = fusionClientProvider.get().target(CollectionClientResource.class)
        .get(r -> r.getCollection(constraint.getCollection().getId()));
    if (!resp.isSuccessful()) {
      // Only NOT_FOUND counts as a missing collection; any other failed status is ERROR, which a
      // later check may clear.
      return resp.getStatus() == Response.Status.NOT_FOUND ? ConstraintState.UNSATISFIABLE : ConstraintState.ERROR;
    }
    // Features are read from the collection's additional properties, and an absent "features" key
    // counts as an empty list, which yields UNSATISFIED.
    Object features = resp.get().getAdditionalProperties().getOrDefault("features", Collections.emptyList());
    return ((java.util.Collection<?>) features).contains(constraint.getFeature()) ? ConstraintState.SATISFIED : ConstraintState.UNSATISFIED;
  }
}
