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
 * The client of the platform's Spark job service; a call that fails throws a {@link ServiceException}
 * with the service's status.
 */
@Path("/spark-jobs")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public interface SparkClient {
  @GET
  @Path("{id}")
  SparkJobConfig getJobConfig(@PathParam("id") String id) throws ServiceException;

  @POST
  SparkJobConfig createJobConfig(SparkJobConfig object) throws ServiceException;

  @DELETE
  @Path("{id}")
  void deleteJobConfig(@PathParam("id") String id) throws ServiceException;

  @POST
  @Path("_defaults/{app}")
  void createJobConfigurations(@PathParam("app") String app) throws ServiceException;
}
