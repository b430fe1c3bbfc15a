package com.ixsadex.apollo.common.models.external;

import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * The client of the platform's template service; a call that fails throws a {@link ServiceException}
 * with the service's status.
 */
@Path("/templates")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public interface TemplateClient {
  @GET
  @Path("{id}")
  Map<String, Object> getTemplate(@PathParam("id") String id) throws ServiceException;

  @DELETE
  @Path("{id}")
  void forceDeleteTemplate(@PathParam("id") String id) throws ServiceException;
}
