/*
 * Pre-update step that gives a pipeline without an ID a fresh one from UUIDSupplier.DEFAULT and
 * passes pipelines that already have an ID through unchanged.
 */
package com.ixsadex.apollo.pipeline.component;

import com.ixsadex.apollo.common.error.ComponentError;
import com.ixsadex.apollo.component.crud.UpdateFunction;
import com.ixsadex.apollo.pipeline.PipelineDefinition;
import com.ixsadex.apollo.pipeline.schema.UUIDSupplier;
import com.ixsadex.apollo.store.ItemReadStore;

public class IdGeneratingUpdateStrategy<T extends PipelineDefinition<T>> implements UpdateFunction.PreUpdate<T> {

    @Override
    public ItemReadStore.ItemAndVersion<T> apply(ItemReadStore.ItemAndVersion<T> pipelineAndVersion) throws ComponentError {
        return pipelineAndVersion.map((pipeline, version) -> {
            if (!pipeline.hasId()) {
                // The value returned by newId is what goes on through the update, so the generated
                // ID reaches the store.
                return pipeline.newId(UUIDSupplier.DEFAULT.get());
            }
            return pipeline;
        });
    }
}
