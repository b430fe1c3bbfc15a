/*
 * Wires the index pipelines into the generic pipeline base class. It supplies the store of index
 * definitions, the index pipeline manager, a schema processor factory for walking stage
 * configurations, and the stage types that IndexStageFactory knows. As a singleton, one instance
 * serves every injection point.
 */
package com.ixsadex.apollo.pipeline.index;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixsadex.apollo.component.ClientComponent;
import com.ixsadex.apollo.component.ConfigurationComponent;
import com.ixsadex.apollo.links.LinkManager;
import com.ixsadex.apollo.pipeline.DefaultBasePipelineComponent;
import com.ixsadex.apollo.pipeline.schema.DefaultSchemaProcessorFactory;
import com.ixsadex.apollo.service.ServiceInstanceFactory;
import com.ixsadex.apollo.store.ItemReadWriteStore;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The stored index pipelines. Their refresh and stop reach the pipelines' REST resource on this
 * service.
 */
@Singleton
public class IndexPipelineComponent extends DefaultBasePipelineComponent<IndexPipelineDefinition, Object> {
  @Inject
  public IndexPipelineComponent(ItemReadWriteStore<IndexPipelineDefinition> store, IndexPipelineManager manager,
                                ObjectMapper mapper, LinkManager linkManager,
                                ConfigurationComponent configurationComponent, ServiceInstanceFactory serviceInstance) {
    // A new default schema processor factory is made here rather than injected. The client is
    // built from the service instance and the configuration, so the base class reaches this same
    // service.
    super(store, manager, mapper, new DefaultSchemaProcessorFactory(),
        ClientComponent.ofService(serviceInstance, configurationComponent),
        IndexStageFactory.STAGE_TYPES, linkManager, IndexPipelineDefinition.class, configurationComponent);
  }
}
