/*
 * Publishes an app entity to one service by having that service's client create default
 * configuration for the entity's id. getState always reports UNSATISFIED, so no state check ever
 * shows the publish as done, and every trySolve call repeats the create call. Exceptions from the
 * clients are not caught and propagate out of trySolve.
 */
package com.ixsadex.apollo.orchestrator.solvers;

import com.ixsadex.apollo.common.models.external.ExternalIntegrationComponent;
import com.ixsadex.apollo.common.models.external.IndexPipelineClient;
import com.ixsadex.apollo.common.models.external.QueryRewriteClient;
import com.ixsadex.apollo.common.models.external.SparkClient;
import com.ixsadex.apollo.orchestrator.constraints.ConstraintState;
import com.ixsadex.apollo.orchestrator.constraints.PublishConstraint;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PublishConstraintSolver implements Solver<PublishConstraint> {

    /**
     * The logger is named after PublishConstraint, not this solver, so its messages appear under
     * that name.
     */
    private static final Logger LOG = LoggerFactory.getLogger(PublishConstraint.class);

    private final ExternalIntegrationComponent externalIntegrationComponent;


    /**
     * The constraint's Service value picks which client trySolve calls.
     */
    public enum Service {
        INDEXING,
        QUERY,
        SPARK
    }

    @Inject
    PublishConstraintSolver(final ExternalIntegrationComponent externalIntegrationComponent) {
        this.externalIntegrationComponent = externalIntegrationComponent;
    }

    @Override
    public Class<PublishConstraint> getConstraintType() {
        return PublishConstraint.class;
    }

    @Override
    public ConstraintState trySolve(PublishConstraint constraint) {
        switch (constraint.getService()) {
            case INDEXING:
                final IndexPipelineClient indexPipelineClient = externalIntegrationComponent.getClient(IndexPipelineClient.class);
                // SATISFIED is returned as soon as the create call returns. No follow-up check
                // confirms the defaults exist.
                indexPipelineClient.createDefaultsForApp(constraint.getEntity().getId());
                return ConstraintState.SATISFIED;
            case QUERY:
                final QueryRewriteClient queryRewriteClient = externalIntegrationComponent.getClient(QueryRewriteClient.class);
                queryRewriteClient.createDefaultsForApp(constraint.getEntity().getId());
                return ConstraintState.SATISFIED;
            case SPARK:
                final SparkClient sparkClient = externalIntegrationComponent.getClient(SparkClient.class);
                sparkClient.createJobConfigurations(constraint.getEntity().getId());
                return ConstraintState.SATISFIED;
            // This is reached only if a Service value has no case above. It logs the value and
            // returns ERROR without calling any client.
            default:
                LOG.error("Can't publish to " + constraint.getService());
                return ConstraintState.ERROR;
        }
    }

    @Override
    public ConstraintState getState(PublishConstraint constraint) {
        // No probe is made, so the state stays UNSATISFIED even after a successful publish.
        return ConstraintState.UNSATISFIED;
    }
}
