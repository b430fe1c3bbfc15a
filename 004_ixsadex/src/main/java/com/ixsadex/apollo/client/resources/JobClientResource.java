package com.ixsadex.apollo.client.resources;

import com.ixsadex.apollo.common.models.jobs.config.JobConfig;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * The REST interface of the platform's job service: the schedule of each job, by the job's
 * resource name.
 */
@Path("/jobs")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public interface JobClientResource {
  @GET
  @Path("{resource}/schedule")
  JobConfig getJobConfig(@PathParam("resource") String resource);

  @PUT
  @Path("{resource}/schedule")
  JobConfig setJobConfig(@PathParam("resource") String resource, JobConfig jobConfig, @QueryParam("validate") boolean validate);

  @DELETE
  @Path("{resource}/schedule")
  void resetJobConfig(@PathParam("resource") String resource);
}
