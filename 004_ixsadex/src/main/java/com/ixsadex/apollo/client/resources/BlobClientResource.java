package com.ixsadex.apollo.client.resources;

import com.ixsadex.apollo.rest.IfMatchHeader;

import java.util.Map;

import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;

/**
 * The REST interface of the platform's blob service.
 */
@Path("/blobs")
@Produces(MediaType.APPLICATION_JSON)
public interface BlobClientResource {
  @GET
  @Path("{id}")
  Map<String, Object> getBlobMetadata(@PathParam("id") String id);

  @DELETE
  @Path("{id}")
  void deleteFile(@PathParam("id") String id, @HeaderParam(HttpHeaders.IF_MATCH) IfMatchHeader ifMatch, @QueryParam("recursive") boolean recursive);
}
