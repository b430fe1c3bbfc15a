package com.ixsadex.apollo.client.resources;

import java.util.Collection;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * The REST interface of the templates of one type; a sub-interface names their path.
 */
@Produces(MediaType.APPLICATION_JSON)
public interface AbstractTemplateClientResource<T> {
  @GET
  Collection<T> listTemplates();

  /**
   * The template under the id, as an instance with that id.
   */
  @GET
  @Path("{id}")
  T getTemplate(@PathParam("id") String id);
}
