/*
 * Maps four client calls to HTTP requests on /collections with JSON bodies: read one collection,
 * create one, set one feature's settings and delete one.
 */
package com.ixsadex.apollo.client.resources;

import com.ixsadex.apollo.common.models.Collection;
import com.ixsadex.apollo.rest.IfMatchHeader;

import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;

/**
 * The REST interface of the platform's collections.
 */
@Path("/collections")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public interface CollectionClientResource {
  @GET
  @Path("{id}")
  Collection getCollection(@PathParam("id") String id);

  /**
   * The collection is the POST body; defaultFeatures goes as the query parameter of the same name.
   */
  @POST
  Collection createCollection(Collection collection, @QueryParam("defaultFeatures") boolean defaultFeatures);

  /**
   * The settings map is the PUT body sent to /collections/{id}/features/{feature}.
   */
  @PUT
  @Path("{id}/features/{feature}")
  void setFeature(@PathParam("id") String id, @PathParam("feature") String feature, Map<String, Object> settings);

  /**
   * Two query parameter names differ from the Java names: deleteFromSolr goes as solr and
   * deletePipelines as pipelines. ifMatch goes in the If-Match header.
   */
  @DELETE
  @Path("{id}")
  void deleteCollection(@PathParam("id") String id, @QueryParam("solr") boolean deleteFromSolr, @QueryParam("purge") boolean purge,
                        @QueryParam("pipelines") boolean deletePipelines, @HeaderParam(HttpHeaders.IF_MATCH) IfMatchHeader ifMatch);
}
