/*
 * Pre-update step that checks a pipeline's stages before it is saved. It rejects duplicate stage
 * IDs, clears redaction from the pipeline through PipelineDefinitionMergeUtil, then validates each
 * stage configuration against its schema and rejects stage types outside the allowed set. Every
 * rejection is a ComponentError with a recommended 400 status, and the first failing check stops
 * the update.
 */
package com.ixsadex.apollo.pipeline.component;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixsadex.apollo.common.error.ComponentError;
import com.ixsadex.apollo.common.error.Errors;
import com.ixsadex.apollo.component.crud.UpdateFunction;
import com.ixsadex.apollo.pipeline.PipelineDefinition;
import com.ixsadex.apollo.pipeline.PipelineDefinitionMergeUtil;
import com.ixsadex.apollo.pipeline.StageConfig;
import com.ixsadex.apollo.pipeline.schema.SchemaProcessorFactory;
import com.ixsadex.apollo.pipeline.schema.validation.SchemaValidator;
import com.ixsadex.apollo.store.ItemReadStore;

import java.util.List;
import java.util.Set;

import javax.ws.rs.core.Response;

public class StageSchemaValidatingUpdateStrategy<T extends PipelineDefinition<T>> implements UpdateFunction.PreUpdate<T> {

    private final SchemaValidator validator;
    /**
     * Allowed stage type names; a stage type is accepted only if this set contains it.
     */
    private final Set<String> stageTypes;
    private final SchemaProcessorFactory schemaProcessorFactory;

    public StageSchemaValidatingUpdateStrategy(ObjectMapper objectMapper, Set<String> stageTypes, SchemaProcessorFactory schemaProcessorFactory) {
        this.validator = new SchemaValidator(objectMapper);
        this.stageTypes = stageTypes;
        this.schemaProcessorFactory = schemaProcessorFactory;
    }

    @Override
    public ItemReadStore.ItemAndVersion<T> apply(ItemReadStore.ItemAndVersion<T> entityAndVersion) throws ComponentError {

        return entityAndVersion.map((pipeline, version) -> {
            final List<StageConfig> stageConfigurations = pipeline.getStageConfigurations();
            // An empty stage list skips the duplicate check and also leaves the loop below with
            // nothing to check.
            if(!stageConfigurations.isEmpty()) {
                // distinct compares IDs with equals, so stages with IDs a, b, a give 2 unique IDs
                // against a size of 3 and are rejected; two null IDs also count as a duplicate.
                long numberOfUniqueStageIds = stageConfigurations.stream().map(c -> c.getId()).distinct().count();
                if (stageConfigurations.size() != numberOfUniqueStageIds) {
                    throw new ComponentError(Errors.General, "Stages with duplicate IDs are not allowed").applyRecommendedHttpStatus(Response.Status.BAD_REQUEST);
                }
            }
            // Clearing redaction comes after the duplicate check and before schema validation, so
            // each stage is validated in its cleared form; the loop fetches the stage list again
            // afterwards.
            PipelineDefinitionMergeUtil.clearRedactionFromPipeline(pipeline, schemaProcessorFactory);
            for (StageConfig initialStageConfig : pipeline.getStageConfigurations()) {
                // Schema validation runs before the type check, so for a given stage a schema
                // failure is reported ahead of an unknown type.
                validator.validateStageConfig(initialStageConfig);
                String type = initialStageConfig.getType();
                // A null type skips the set check; the error message lists every allowed type from
                // stageTypes.
                if (type != null && !stageTypes.contains(type)) {
                    throw new ComponentError(Errors.General, "Unknown stage type '" + type + "'. Valid stage types: " + stageTypes).applyRecommendedHttpStatus(Response.Status.BAD_REQUEST);
                }
            }
            return pipeline;
        });
    }
}
