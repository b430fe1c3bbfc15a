package com.ixsadex.apollo.client.resources;

import com.ixsadex.apollo.pipeline.index.IndexPipelineDefinition;

import javax.ws.rs.Consumes;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * The REST interface of the service's index pipelines.
 */
@Path("/index-pipelines")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public interface IndexPipelineClientResource extends AbstractPipelineClientResource<IndexPipelineDefinition> {
}
