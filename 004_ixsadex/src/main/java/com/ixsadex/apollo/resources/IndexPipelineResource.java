/*
 * Ties the generic pipeline resource to index pipelines. The constructor gives the base class the
 * configuration, the index pipeline component and IndexPipelineDefinition as the entity type. The
 * override names the client interface used for this resource, which an index pipeline client uses
 * to call it.
 */
package com.ixsadex.apollo.resources;

import com.ixsadex.apollo.client.resources.AbstractPipelineClientResource;
import com.ixsadex.apollo.client.resources.IndexPipelineClientResource;
import com.ixsadex.apollo.component.ConfigurationComponent;
import com.ixsadex.apollo.pipeline.index.IndexPipelineComponent;
import com.ixsadex.apollo.pipeline.index.IndexPipelineDefinition;
import com.ixsadex.apollo.service.ServiceInstanceFactory;

import javax.inject.Inject;
import javax.ws.rs.Path;

/**
 * The service's index pipelines over REST.
 */
@Path("/index-pipelines")
public class IndexPipelineResource extends AbstractPipelineResource<IndexPipelineDefinition, Object> {
  @Inject
  public IndexPipelineResource(ConfigurationComponent configurationComponent, IndexPipelineComponent component,
                               ServiceInstanceFactory serviceFactory) {
    super(configurationComponent, component, serviceFactory, IndexPipelineDefinition.class);
  }

  @Override
  protected Class<? extends AbstractPipelineClientResource> getClientInterface() {
    return IndexPipelineClientResource.class;
  }
}
