package com.ixsadex.apollo.client.resources;

import com.ixsadex.apollo.common.blobs.BlobFilterParams;
import com.ixsadex.apollo.common.models.Blob;
import com.ixsadex.apollo.rest.IfMatchHeader;

import java.util.List;
import java.util.Map;

import javax.ws.rs.BeanParam;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * The REST interface of the platform's blob service.
 */
@Path("/blobs")
@Produces(MediaType.APPLICATION_JSON)
public interface BlobClientResource {
  /**
   * The manifests of the blobs whose ids start with the prefix (all for null) that pass the filter.
   */
  @GET
  List<Blob> listBlobManifests(@QueryParam("prefix") String prefix, @QueryParam("recursive") boolean recursive,
                               @QueryParam("includeDirectories") boolean includeDirectories, @BeanParam BlobFilterParams filter);

  /**
   * The blob's content, with its content type and its resource type in the header "fusion-blob-type".
   */
  @GET
  @Path("{id}/content")
  @Produces(MediaType.WILDCARD)
  Response getBlob(@PathParam("id") String id);

  @GET
  @Path("{id}")
  Map<String, Object> getBlobMetadata(@PathParam("id") String id);

  @DELETE
  @Path("{id}")
  void deleteFile(@PathParam("id") String id, @HeaderParam(HttpHeaders.IF_MATCH) IfMatchHeader ifMatch, @QueryParam("recursive") boolean recursive);
}
