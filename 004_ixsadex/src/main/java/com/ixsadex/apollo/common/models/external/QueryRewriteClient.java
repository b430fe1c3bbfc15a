package com.ixsadex.apollo.common.models.external;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * The client of the platform's query-rewrite service, whose app defaults are query pipelines; a call that fails throws a {@link ServiceException}
 * with the service's status.
 */
@Path("/query-pipelines")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public interface QueryRewriteClient {
  @POST
  @Path("_defaults/{app}")
  void createDefaultsForApp(@PathParam("app") String app) throws ServiceException;
}
