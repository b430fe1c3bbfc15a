/*
 * Pre-update step that fills the secrets of an incoming pipeline definition from another stored
 * pipeline, chosen through a hidden property, before the update is written. apply takes that
 * property out of the definition, looks the named pipeline up in the registry and hands it (or
 * null) with the incoming pipeline to copySecrets. copySecrets picks the
 * PipelineDefinitionMergeUtil overload by whether a mapper was supplied.
 */
package com.ixsadex.apollo.pipeline.component;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixsadex.apollo.common.error.ComponentError;
import com.ixsadex.apollo.component.crud.UpdateFunction;
import com.ixsadex.apollo.pipeline.PipelineDefinition;
import com.ixsadex.apollo.pipeline.PipelineDefinitionMergeUtil;
import com.ixsadex.apollo.pipeline.schema.DefaultSchemaProcessorFactory;
import com.ixsadex.apollo.pipeline.schema.SchemaProcessorFactory;
import com.ixsadex.apollo.store.ItemReadStore;
import com.ixsadex.apollo.store.ItemReadWriteStore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CopySecretsUpdateStrategy<T extends PipelineDefinition<T>> implements UpdateFunction.PreUpdate<T> {

    private static final Logger LOG = LoggerFactory.getLogger(CopySecretsUpdateStrategy.class);

    private final ItemReadWriteStore<T> pipelineDefinitionRegistry;
    private final ObjectMapper mapper;
    private final SchemaProcessorFactory schemaProcessorFactory;

    /**
     * Passing a null mapper means copySecrets always takes the two-argument merge path for
     * instances built here.
     */
    public CopySecretsUpdateStrategy(ItemReadWriteStore<T> pipelineDefinitionRegistry) {
        this(pipelineDefinitionRegistry, null, new DefaultSchemaProcessorFactory());
    }

    public CopySecretsUpdateStrategy(ItemReadWriteStore<T> pipelineDefinitionRegistry, ObjectMapper mapper, SchemaProcessorFactory schemaProcessorFactory) {
        this.pipelineDefinitionRegistry = pipelineDefinitionRegistry;
        this.mapper = mapper;
        this.schemaProcessorFactory = schemaProcessorFactory;
    }

    @Override
    public ItemReadStore.ItemAndVersion<T> apply(ItemReadStore.ItemAndVersion<T> pipelineAndVersion) throws ComponentError {
        return pipelineAndVersion.map((pipeline, currentVersion) -> {
            // If the properties map contains the hidden "secretSourcePipelineId" property,
            // use that pipeline as the source of the secrets.
            final Object secretSourcePipelineId = pipeline.getProperties().remove("secretSourcePipelineId");
            if (secretSourcePipelineId != null) {
                final ItemReadStore.ItemAndVersion<T> sourcePipeline = pipelineDefinitionRegistry.getItem(secretSourcePipelineId.toString());
                if (!sourcePipeline.isPresent()) {
                    LOG.warn("Specified Pipeline for sourcing secrets '" + secretSourcePipelineId + "' does not exist, will not import any secrets");
                    // A missing source pipeline is treated like no property at all: copySecrets
                    // gets a null source and the update goes on without an error.
                    copySecrets(null, pipeline);
                } else {
                    copySecrets(sourcePipeline.get(), pipeline);
                }
            } else {
                copySecrets(null, pipeline);
            }
            return pipeline;
        });
    }

    /**
     * Delegate to logic in PipelineDefinitionMergeUtil
     */
    private void copySecrets(T source, T target) {
        // A non-null mapper selects the overload that also takes the schema processor factory;
        // otherwise the factory is not passed on.
        if (mapper != null) {
            PipelineDefinitionMergeUtil.copySecretsFromOther(source, target, mapper, schemaProcessorFactory);
        } else {
            PipelineDefinitionMergeUtil.copySecretsFromOther(source, target);
        }
    }
}
