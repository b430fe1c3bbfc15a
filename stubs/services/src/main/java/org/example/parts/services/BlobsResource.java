package org.example.parts.services;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Part of the stand-in for the platform's other services: the content of the blob service's blobs.
 * A blob's manifest (id, contentType, resourceType) is its object of the kind "blobs", which the
 * objects' read, listing and delete see.
 */
@Path("/blobs/{id}/content")
public class BlobsResource {
  private final Objects objects;
  private final Map<String, byte[]> contents = new ConcurrentHashMap<>();

  BlobsResource(Objects objects) {
    this.objects = objects;
  }

  @PUT
  @Consumes(MediaType.WILDCARD)
  @Produces(MediaType.APPLICATION_JSON)
  public Map<String, Object> put(@PathParam("id") String id, @HeaderParam(HttpHeaders.CONTENT_TYPE) String contentType,
                                 @QueryParam("resourceType") String resourceType, byte[] content) {
    Map<String, Object> manifest = new LinkedHashMap<>();
    manifest.put("id", id);
    manifest.put("contentType", contentType);
    manifest.put("resourceType", resourceType);
    contents.put(id, content);
    objects.of("blobs").put(id, manifest);
    return manifest;
  }

  @GET
  public Response get(@PathParam("id") String id) {
    Map<String, Object> manifest = objects.of("blobs").get(id);
    byte[] content = contents.get(id);
    if (manifest == null || content == null) {
      throw new NotFoundException("blob '" + id + "' not found");
    }
    return Response.ok(content, (String) manifest.get("contentType"))
        .header("fusion-blob-type", manifest.get("resourceType")).build();
  }
}
