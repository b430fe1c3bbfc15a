package com.ixsadex.apollo.common.models.external;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * The client of the platform's query profile service; a call that fails throws a {@link ServiceException}
 * with the service's status.
 */
@Path("/query-profiles")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public interface QueryProfileClient {
  @GET
  @Path("{id}")
  QueryProfile getProfile(@PathParam("id") String id) throws ServiceException;

  @POST
  QueryProfile createProfile(QueryProfile object) throws ServiceException;

  @DELETE
  @Path("{id}")
  void deleteProfile(@PathParam("id") String id) throws ServiceException;
}
