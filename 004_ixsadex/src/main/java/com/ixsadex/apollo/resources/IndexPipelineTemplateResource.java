/*
 * Serves read-only index pipeline templates, which the base class loads from
 * "index-pipeline-templates.json". Both methods call loadTemplates on every request. Each returned
 * definition gets its map key set as its id through setId.
 */
package com.ixsadex.apollo.resources;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixsadex.apollo.common.error.Errors;
import com.ixsadex.apollo.common.error.RESTError;
import com.ixsadex.apollo.config.ConfigResourceLoaderFactory;
import com.ixsadex.apollo.pipeline.index.IndexPipelineDefinition;
import com.ixsadex.apollo.service.ServiceInstanceFactory;

import java.util.Collection;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.ws.rs.Path;
import javax.ws.rs.core.Response;

/**
 * The templates of index pipelines, from the resource "index-pipeline-templates.json"; each comes
 * with its template id as its id.
 */
@Path("/index-pipeline-templates")
public class IndexPipelineTemplateResource extends AbstractTemplateResource<IndexPipelineDefinition> {
  @Inject
  public IndexPipelineTemplateResource(ConfigResourceLoaderFactory resourceLoaderFactory,
                                       ServiceInstanceFactory serviceFactory, ObjectMapper objectMapper) throws Exception {
    super(resourceLoaderFactory, "index-pipeline-templates.json", IndexPipelineDefinition.class, serviceFactory, objectMapper);
  }

  @Override
  public Collection<IndexPipelineDefinition> listTemplates() {
    // The map key becomes each template's id. The list follows the iteration order of the map that
    // loadTemplates returns.
    return loadTemplates().entrySet().stream().map(entry -> setId(entry.getValue(), entry.getKey()))
        .collect(Collectors.toList());
  }

  @Override
  public IndexPipelineDefinition getTemplate(String id) {
    IndexPipelineDefinition template = loadTemplates().get(id);
    // An unknown id is answered with a 404 whose message names the id, rather than with an empty
    // body.
    if (template == null) {
      throw new RESTError(Response.Status.NOT_FOUND, Errors.General, "No template " + id);
    }
    return setId(template, id);
  }
}
