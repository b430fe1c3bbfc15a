/*
 * Pre-update step that reconciles an incoming pipeline with its stored copy. It looks the stored
 * item up by the incoming ID, chooses the version to write, checks the caller's If-Match version,
 * and when a stored copy exists copies its secrets into the incoming pipeline.
 */
package com.ixsadex.apollo.pipeline.component;

import com.ixsadex.apollo.common.error.ComponentError;
import com.ixsadex.apollo.common.error.Errors;
import com.ixsadex.apollo.component.crud.UpdateFunction;
import com.ixsadex.apollo.pipeline.PipelineDefinition;
import com.ixsadex.apollo.pipeline.PipelineDefinitionMergeUtil;
import com.ixsadex.apollo.rest.IfMatchHeader;
import com.ixsadex.apollo.store.ItemReadStore;
import com.ixsadex.apollo.store.ItemReadWriteStore;

import javax.ws.rs.core.Response;

public class MergePipelineUpdateStrategy<T extends PipelineDefinition<T>> implements UpdateFunction.PreUpdate<T> {

    private final ItemReadWriteStore<T> pipelineDefinitionRegistry;

    public MergePipelineUpdateStrategy(ItemReadWriteStore<T> pipelineDefinitionRegistry) {
        this.pipelineDefinitionRegistry = pipelineDefinitionRegistry;
    }

    @Override
    public ItemReadStore.ItemAndVersion<T> apply(ItemReadStore.ItemAndVersion<T> pipelineAndVersion) throws ComponentError {
        if (pipelineAndVersion.isPresent()) {
            T pipeline = pipelineAndVersion.get();
            int version = pipelineAndVersion.version();

            final ItemReadStore.ItemAndVersion<T> existingPipelineAndVersion = pipelineDefinitionRegistry.getItem(pipeline.getId());
            // With no stored pipeline the write version becomes IfMatchHeader.DEFAULT, so a create
            // is not bound to a version; otherwise the caller's version is kept.
            int versionToUpdate = existingPipelineAndVersion.isPresent() ? version : IfMatchHeader.DEFAULT.toInt();

            // Since versionToUpdate equals version whenever a stored copy exists, this fails only
            // for a non-default version with no stored pipeline, e.g. version 3 and nothing stored
            // gives DEFAULT, 3 differs from both, so 409 CONFLICT.
            if (version != IfMatchHeader.DEFAULT.toInt() && version != versionToUpdate) {
                throw new ComponentError(Errors.General, "Failed to satisfy If-Match condition for Pipeline " + pipelineAndVersion.get().getId()).applyRecommendedHttpStatus(Response.Status.CONFLICT);
            }

            if (existingPipelineAndVersion.isPresent()) {
                // The merge returns the pipeline to use, so the result replaces the local variable
                // before it is wrapped.
                pipeline = PipelineDefinitionMergeUtil.copyPipelineSecretsFromOldSelf(existingPipelineAndVersion.get(), pipeline);
            }

            return ItemReadStore.ItemAndVersion.of(pipeline, versionToUpdate);
        }
        // An absent input stays absent and the registry is not queried.
        return ItemReadStore.ItemAndVersion.absent();
    }
}
