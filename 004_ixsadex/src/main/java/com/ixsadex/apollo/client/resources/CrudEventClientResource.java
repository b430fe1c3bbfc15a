package com.ixsadex.apollo.client.resources;

import com.ixsadex.apollo.common.models.FusionCrudEvent;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.core.MediaType;

/**
 * The REST interface that takes the platform's CRUD events.
 */
@Path("/crud-events")
@Consumes(MediaType.APPLICATION_JSON)
public interface CrudEventClientResource {
  @POST
  @Path("/submit")
  void postEvent(FusionCrudEvent event);
}
