/*
 * Checks whether a link exists by listing the directed links of its subject, and writes the link
 * with a put when asked to solve. Unlike EnsureCollectionFeatureSolver, its trySolve does not
 * check the state first: it puts the link every time, mapping success to SATISFIED and failure to
 * ERROR.
 */
package com.ixsadex.apollo.orchestrator.solvers;

import com.ixsadex.apollo.client.FusionClient;
import com.ixsadex.apollo.client.resources.LinkClientResource;
import com.ixsadex.apollo.client.response.FusionResponse;
import com.ixsadex.apollo.client.response.FusionValueResponse;
import com.ixsadex.apollo.links.Link;
import com.ixsadex.apollo.orchestrator.constraints.ConstraintState;
import com.ixsadex.apollo.orchestrator.constraints.EnsureLinkConstraint;

import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Solves an {@link EnsureLinkConstraint} by adding the link to the link service.
 */
public class EnsureLinkConstraintSolver implements Solver<EnsureLinkConstraint> {
  private final Provider<FusionClient> fusionClientProvider;

  @Inject
  EnsureLinkConstraintSolver(Provider<FusionClient> fusionClientProvider) {
    this.fusionClientProvider = fusionClientProvider;
  }

  @Override
  public Class<EnsureLinkConstraint> getConstraintType() {
    return EnsureLinkConstraint.class;
  }

  @Override
  public ConstraintState trySolve(EnsureLinkConstraint constraint) {
    // The put runs even when the link already exists.
    FusionResponse resp = fusionClientProvider.get().target(LinkClientResource.class).run(r -> r.putLink(constraint.getLink()));
    return resp.isSuccessful() ? ConstraintState.SATISFIED : ConstraintState.ERROR;
  }

  @Override
  public ConstraintState getState(EnsureLinkConstraint constraint) {
    Link link = constraint.getLink();
    FusionValueResponse<Collection<Link>> resp = fusionClientProvider.get().target(LinkClientResource.class)
        .get(r -> r.getDirectedLinks(link.getSubject().getSimpleName(), true, false, false));
    // Any failed listing gives ERROR, so this solver never reports UNSATISFIABLE; a subject that
    // does not exist shows up as ERROR too.
    if (!resp.isSuccessful()) {
      return ConstraintState.ERROR;
    }
    // A link counts as present when a listed link has an equal object and the same link type. The
    // subject is not compared, because the listing was already made for this subject's name.
    return resp.get().stream().anyMatch(found -> found.getObject().equals(link.getObject()) && found.getLinkType() == link.getLinkType())
        ? ConstraintState.SATISFIED : ConstraintState.UNSATISFIED;
  }
}
