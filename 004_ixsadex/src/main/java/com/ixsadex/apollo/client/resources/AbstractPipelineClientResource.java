package com.ixsadex.apollo.client.resources;

import com.ixsadex.apollo.common.error.RESTError;
import com.ixsadex.apollo.pipeline.PipelineDefinition;
import com.ixsadex.apollo.rest.IfMatchHeader;

import java.util.List;

import javax.ws.rs.DELETE;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;

/**
 * The REST interface of the pipelines of one kind; a sub-interface names their path.
 */
public interface AbstractPipelineClientResource<T extends PipelineDefinition<T>> {
  List<T> listPipelines() throws RESTError;

  T getPipeline(String id) throws RESTError;

  T createPipeline(T pipeline) throws RESTError;

  T createOrUpdatePipeline(String id, IfMatchHeader ifMatch, T pipeline) throws RESTError;

  void deletePipeline(String id, IfMatchHeader ifMatch) throws RESTError;

  /**
   * Runs the pipeline again from its stored definition.
   */
  @PUT
  @Path("{id}/refresh")
  void refreshPipeline(@PathParam("id") String id) throws RESTError;

  @DELETE
  @Path("{id}/refresh")
  void stopPipeline(@PathParam("id") String id) throws RESTError;
}
