package org.example.parts.services;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * Part of the stand-in for the platform's other services: the job service's schedules, by the
 * job's resource name. A reset drops the saved schedule.
 */
@Path("/jobs/{resource}/schedule")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public class JobsResource {
  private final Map<String, Map<String, Object>> schedules = new ConcurrentHashMap<>();

  @GET
  public Map<String, Object> get(@PathParam("resource") String resource) {
    Map<String, Object> schedule = schedules.get(resource);
    if (schedule == null) {
      throw new NotFoundException("No schedule for " + resource);
    }
    return schedule;
  }

  @PUT
  public Map<String, Object> put(@PathParam("resource") String resource, Map<String, Object> schedule) {
    schedules.put(resource, schedule);
    return schedule;
  }

  @DELETE
  public void reset(@PathParam("resource") String resource) {
    schedules.remove(resource);
  }
}
