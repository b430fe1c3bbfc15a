/*
 * Maps three client calls to HTTP requests with JSON bodies: GET and DELETE of /appkit-apps/{id},
 * and POST of a new app to /appkit-apps itself.
 */
package com.ixsadex.apollo.client.resources;

import com.ixsadex.apollo.common.models.AppkitApp;
import com.ixsadex.apollo.rest.IfMatchHeader;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;

/**
 * The REST interface of the platform's app-kit apps.
 */
@Path("/appkit-apps")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public interface AppkitClientResource {
  @GET
  @Path("{id}")
  AppkitApp getEntity(@PathParam("id") String id);

  /**
   * The app is sent as the request body, and the answer is read back as an AppkitApp.
   */
  @POST
  AppkitApp createEntity(AppkitApp entity);

  /**
   * The ifMatch value goes in the request's If-Match header.
   */
  @DELETE
  @Path("{id}")
  void deleteEntity(@PathParam("id") String id, @HeaderParam(HttpHeaders.IF_MATCH) IfMatchHeader ifMatch);
}
