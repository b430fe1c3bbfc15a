/*
 * Reconciles a job's schedule configuration with a remote service. trySolve writes the
 * constraint's JobConfig under the canonical name of its job resource, and getState reads the
 * config back under that same name to classify it. Both methods ask the provider for a client on
 * each call, so the solver holds no client state between calls.
 */
package com.ixsadex.apollo.orchestrator.solvers;

import com.ixsadex.apollo.client.FusionClient;
import com.ixsadex.apollo.client.FusionTarget;
import com.ixsadex.apollo.client.resources.JobClientResource;
import com.ixsadex.apollo.client.response.FusionResponse;
import com.ixsadex.apollo.client.response.FusionValueResponse;
import com.ixsadex.apollo.common.models.jobs.config.JobConfig;
import com.ixsadex.apollo.orchestrator.constraints.ConstraintState;
import com.ixsadex.apollo.orchestrator.constraints.EnsureJobScheduleConstraint;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.ws.rs.core.Response;

/**
 * A {@link Solver} that solves {@link EnsureJobScheduleConstraint}s by saving a job configuration with Fusion.
 */
public class EnsureJobScheduleConstraintSolver implements Solver<EnsureJobScheduleConstraint> {
    private final Provider<FusionClient> fusionClientProvider;

    @Inject
    public EnsureJobScheduleConstraintSolver(Provider<FusionClient> fusionClientProvider) {
        this.fusionClientProvider = fusionClientProvider;
    }

    @Override
    public Class<EnsureJobScheduleConstraint> getConstraintType() {
        return EnsureJobScheduleConstraint.class;
    }

    @Override
    public ConstraintState trySolve(EnsureJobScheduleConstraint constraint) {
        FusionTarget<JobClientResource> fusionTarget = fusionClientProvider.get().target(JobClientResource.class);
        // The key is the same canonical name that getState looks up, so a successful save here is
        // what getState later reports as SATISFIED.
        FusionResponse fusionResponse = fusionTarget.run(r -> r.setJobConfig(constraint.getJobConfig().getJobResource().getCanonicalName(), constraint.getJobConfig(), true));

        // Every unsuccessful response maps to ERROR, so this method never returns UNSATISFIED.
        if(fusionResponse.isSuccessful()) {
            return ConstraintState.SATISFIED;
        } else {
            return ConstraintState.ERROR;
        }
    }

    @Override
    public ConstraintState getState(EnsureJobScheduleConstraint constraint) {
        FusionTarget<JobClientResource> fusionTarget = fusionClientProvider.get().target(JobClientResource.class);
        FusionValueResponse<JobConfig> fusionResponse = fusionTarget.get(r -> r.getJobConfig(constraint.getJobConfig().getJobResource().getCanonicalName()));

        // get() is read only after isSuccessful() passes, and a stored config counts only when it
        // is not the default one.
        if(fusionResponse.isSuccessful() && !fusionResponse.get().isDefault()) {
            return ConstraintState.SATISFIED;
        }

        // If the status is "found" but its the default config, then the config has not been saved to fusion yet so act like it was not found.
        if(fusionResponse.isSuccessful()) {
            return ConstraintState.UNSATISFIED;
        }

        // A missing config is a normal unsolved state, but any other failure status falls through
        // to ERROR.
        if(fusionResponse.getStatus().equals(Response.Status.NOT_FOUND)) {
            return ConstraintState.UNSATISFIED;
        }

        return ConstraintState.ERROR;
    }
}
