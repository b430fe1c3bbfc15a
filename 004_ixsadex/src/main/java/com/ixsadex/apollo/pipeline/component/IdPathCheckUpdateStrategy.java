/*
 * Pre-update step that ties a pipeline's ID to the ID taken from the request path: a pipeline
 * without an ID is given idFromPath, one whose ID already matches passes unchanged, and any other
 * ID stops the update with a 400 error.
 */
package com.ixsadex.apollo.pipeline.component;

import com.ixsadex.apollo.common.error.ComponentError;
import com.ixsadex.apollo.common.error.Errors;
import com.ixsadex.apollo.common.error.RESTError;
import com.ixsadex.apollo.component.crud.UpdateFunction;
import com.ixsadex.apollo.pipeline.PipelineDefinition;
import com.ixsadex.apollo.store.ItemReadStore;

import javax.ws.rs.core.Response;

public class IdPathCheckUpdateStrategy<T extends PipelineDefinition<T>> implements UpdateFunction.PreUpdate<T> {

    private final String idFromPath;

    public IdPathCheckUpdateStrategy(String idFromPath) {
        this.idFromPath = idFromPath;
    }

    @Override
    public ItemReadStore.ItemAndVersion<T> apply(ItemReadStore.ItemAndVersion<T> pipelineAndVersion) throws ComponentError {
        return pipelineAndVersion.map((pipeline, version) -> {
            if (!pipeline.hasId()) {
                return pipeline.newId(idFromPath);
            } else if (!pipeline.getId().equals(idFromPath)) {
                throw new ComponentError(new RESTError(Response.Status.BAD_REQUEST, Errors.WebApplication, "Cannot change the ID of an entity"));
            }
            return pipeline;
        });
    }
}
