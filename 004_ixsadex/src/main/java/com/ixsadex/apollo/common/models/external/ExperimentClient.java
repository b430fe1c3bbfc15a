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
 * The client of the platform's experiment service; a call that fails throws a {@link ServiceException}
 * with the service's status.
 */
@Path("/experiments")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public interface ExperimentClient {
  @GET
  @Path("{id}")
  Experiment getExperiment(@PathParam("id") String id) throws ServiceException;

  @POST
  Experiment createExperiment(Experiment object) throws ServiceException;

  @DELETE
  @Path("{id}")
  void deleteExperiment(@PathParam("id") String id) throws ServiceException;
}
