/*
 * Configures the generic stage resource for index pipelines. The base class receives the index
 * pipeline manager, the stage config store, the index stage factory and its STAGE_TYPES, and a
 * function that wraps each StageConfig in a StageConfigAdaptor.
 */
package com.ixsadex.apollo.resources;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixsadex.apollo.component.ConfigurationComponent;
import com.ixsadex.apollo.links.LinkManager;
import com.ixsadex.apollo.names.FusionResourceType;
import com.ixsadex.apollo.pipeline.StageConfig;
import com.ixsadex.apollo.pipeline.index.IndexPipelineManager;
import com.ixsadex.apollo.pipeline.index.IndexStageFactory;
import com.ixsadex.apollo.service.ServiceInstanceFactory;
import com.ixsadex.apollo.store.ItemReadWriteStore;

import javax.inject.Inject;
import javax.ws.rs.Path;

/**
 * The stages of the service's index pipelines over REST: their schemas and stored instances.
 */
@Path("/index-stages")
public class IndexStageResource extends AbstractStageResource<Object> {
  @Inject
  public IndexStageResource(IndexPipelineManager pipelineManager, ObjectMapper mapper,
                            ItemReadWriteStore<StageConfig> stageConfigRegistry, IndexStageFactory stageFactory,
                            ServiceInstanceFactory serviceFactory, ConfigurationComponent configurationComponent,
                            LinkManager linkManager) {
    // INDEX_PIPELINE is passed both as the base class's resource type and to every adaptor, so
    // stage configs are handled as entities of the pipeline type rather than a stage type of their
    // own.
    super(pipelineManager, mapper, stageConfigRegistry, stageFactory, serviceFactory, IndexStageFactory.STAGE_TYPES,
        FusionResourceType.INDEX_PIPELINE, config -> new StageConfigAdaptor(config, FusionResourceType.INDEX_PIPELINE),
        configurationComponent, linkManager);
  }
}
