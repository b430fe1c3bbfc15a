/*
 * Post-update step that asks a pipeline client resource to refresh the updated pipeline by its ID
 * and returns the item unchanged. The supplier is called on every apply, so each update gets the
 * client from the supplier at that moment.
 */
package com.ixsadex.apollo.pipeline.component;

import com.ixsadex.apollo.client.resources.AbstractPipelineClientResource;
import com.ixsadex.apollo.common.error.ComponentError;
import com.ixsadex.apollo.common.error.RESTError;
import com.ixsadex.apollo.component.crud.UpdateFunction;
import com.ixsadex.apollo.pipeline.PipelineDefinition;
import com.ixsadex.apollo.store.ItemReadStore;

import java.util.function.Supplier;

public class PipelineRefreshingUpdateStrategy<T extends PipelineDefinition<T>> implements UpdateFunction.PostUpdate<T> {

    private final Supplier<? extends AbstractPipelineClientResource> resourceClientSupplier;

    public PipelineRefreshingUpdateStrategy(Supplier<? extends AbstractPipelineClientResource> resourceClientSupplier) {
        this.resourceClientSupplier = resourceClientSupplier;
    }

    @Override
    public ItemReadStore.ItemAndVersion<T> apply(ItemReadStore.ItemAndVersion<T> pipelineAndVersion) throws ComponentError {
        return pipelineAndVersion.map((pipeline, version) -> {
            // The refresh runs inside the mapping function before the pipeline is returned, using
            // the ID of the item just written.
            resourceClientSupplier.get().refreshPipeline(pipelineAndVersion.get().getId());
            return pipeline;
        });
    }
}
