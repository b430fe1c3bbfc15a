/*
 * Exposes HEAD, OPTIONS, GET, PUT, POST and DELETE endpoints under
 * /solrAdmin/{searchClusterId}/{path} and forwards each request to the Solr cluster named by the
 * ID. Every handler takes the same steps. It resolves a SolrClient through getSolrClient and
 * answers 404 when none is found. It then reads the client's base URI, looks the cluster up again
 * to get its Jersey client, and hands off to the matching proxy method inherited from
 * AbstractProxyResource. That call receives the original request URI, the remaining path, the
 * headers and, for PUT and POST, the request body.
 */
package com.ixsadex.apollo.resources;

import com.ixsadex.apollo.common.ServiceName;
import com.ixsadex.apollo.component.SearchClusterComponent;
import com.ixsadex.apollo.service.ServiceInstanceFactory;
import com.ixsadex.apollo.solr.client.SolrClient;

import java.io.InputStream;

import javax.inject.Inject;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.HEAD;
import javax.ws.rs.OPTIONS;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.client.Client;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ServiceName(value = SolrAdminProxyResource.SERVICE_NAME)
@Path(SolrAdminProxyResource.PATH)
public class SolrAdminProxyResource extends AbstractProxyResource {
  public static final String SERVICE_NAME = "solrAdmin";
  public static final String PATH = "/" + SERVICE_NAME;

  protected final Logger LOG = LoggerFactory.getLogger(SolrAdminProxyResource.class);

  /**
   * Maps a search cluster ID to its SolrClient; each handler consults it twice, once for the base
   * URI and once for the Jersey client.
   */
  private final SearchClusterComponent searchClusterComponent;

  /**
   * The ServiceInstanceFactory is used only by the base class; this class keeps just the cluster
   * component.
   */
  @Inject
  public SolrAdminProxyResource(ServiceInstanceFactory serviceInstanceFactory,
                                SearchClusterComponent searchClusterComponent) {
    super(serviceInstanceFactory);

    this.searchClusterComponent = searchClusterComponent;
  }

  /**
   * Turns an IllegalArgumentException from the component into null, so an unknown cluster ID
   * yields 404 in the handlers rather than an error; any other exception propagates.
   */
  private SolrClient getSolrClient(String searchClusterId) {
    SolrClient solrClient = null;

    try {
      solrClient = searchClusterComponent.getSolrClientForSearchCluster(searchClusterId);
    } catch (IllegalArgumentException e) {
      // We can safely ignore this exception and simply return null as the SolrClient
    }

    return solrClient;
  }

  /**
   * The {path:.*} regex lets the path span slashes, e.g. /solrAdmin/default/admin/collections
   * binds searchClusterId "default" and path "admin/collections".
   */
  @Path("{searchClusterId}/{path:.*}")
  @io.swagger.annotations.ApiOperation("Issue an HTTP HEAD request to the specified Solr cluster")
  @HEAD
  public Response proxyHeadRequestToSolr(
      @PathParam("searchClusterId")
      @io.swagger.annotations.ApiParam("The Solr search cluster ID")
          String searchClusterId,
      @PathParam("path")
      @io.swagger.annotations.ApiParam("The path for the HTTP request")
          String path,
      @Context
          HttpHeaders headers,
      @Context
          UriInfo uriInfo)
      throws Exception {
    SolrClient solrClient = getSolrClient(searchClusterId);
    // Checked before any forwarding, so nothing is sent anywhere for a cluster ID that does not
    // resolve.
    if (solrClient == null) {
      return Response.status(404).build();
    }

    // Need the URL for the Solr Node that is specified by the searchClusterId parameter
    String solrUrl = solrClient.getBaseUri();

    // This lookup is not wrapped in getSolrClient's try, so an exception thrown here reaches the
    // caller instead of becoming a 404.
    Client client = searchClusterComponent.getSolrClientForSearchCluster(searchClusterId).getJerseyClient();

    // The original request URI is passed along so the base class can carry over its query
    // string; solrUrl and path select the target.
    return proxyHeadRequest(client, uriInfo.getRequestUri(), solrUrl, path, headers);
  }

  /**
   * Same flow as HEAD, delegating to proxyOptionsRequest.
   */
  @Path("{searchClusterId}/{path:.*}")
  @io.swagger.annotations.ApiOperation("Retrieve the options for a Solr command")
  @OPTIONS
  public Response proxyOptionsRequestToSolr(
      @PathParam("searchClusterId")
      @io.swagger.annotations.ApiParam("The Solr search cluster ID")
          String searchClusterId,
      @PathParam("path")
      @io.swagger.annotations.ApiParam("The path to the Solr command to run")
      @io.swagger.annotations.ExternalDocs(
          value = "See the Solr Collections API documentation for a list of paths and parameters",
          url = "https://cwiki.apache.org/confluence/display/solr/Collections+API"
      )
          String path,
      @Context
          HttpHeaders headers,
      @Context
          UriInfo uriInfo)
      throws Exception {
    SolrClient solrClient = getSolrClient(searchClusterId);
    if (solrClient == null) {
      return Response.status(404).build();
    }

    // Need the URL for the Solr Node that is specified by the searchClusterId parameter
    String solrUrl = solrClient.getBaseUri();

    Client client = searchClusterComponent.getSolrClientForSearchCluster(searchClusterId).getJerseyClient();

    return proxyOptionsRequest(client, uriInfo.getRequestUri(), solrUrl, path, headers);
  }

  /**
   * Same flow as HEAD, delegating to proxyGetRequest.
   */
  @Path("{searchClusterId}/{path:.*}")
  @io.swagger.annotations.ApiOperation("Issue a Solr command to the specified search cluster")
  @GET
  public Response proxyGetRequestToSolr(
      @PathParam("searchClusterId")
      @io.swagger.annotations.ApiParam("The Solr search cluster ID")
          String searchClusterId,
      @PathParam("path")
      @io.swagger.annotations.ApiParam("The path to the Solr command to run")
      @io.swagger.annotations.ExternalDocs(
          value = "See the Solr Collections API documentation for a list of paths and parameters",
          url = "https://cwiki.apache.org/confluence/display/solr/Collections+API"
      )
          String path,
      @Context
          HttpHeaders headers,
      @Context
          UriInfo uriInfo)
      throws Exception {
    SolrClient solrClient = getSolrClient(searchClusterId);
    if (solrClient == null) {
      return Response.status(404).build();
    }

    // Need the URL for the Solr Node that is specified by the searchClusterId parameter
    String solrUrl = solrClient.getBaseUri();

    Client client = searchClusterComponent.getSolrClientForSearchCluster(searchClusterId).getJerseyClient();

    // GET has no request body, so null goes in the final position where PUT and POST pass the body
    // stream.
    return proxyGetRequest(client, uriInfo.getRequestUri(), solrUrl, path, headers, null);
  }

  /**
   * The unannotated InputStream parameter is bound by JAX-RS to the raw request body, which is
   * forwarded without being read here.
   */
  @Path("{searchClusterId}/{path:.*}")
  @io.swagger.annotations.ApiOperation("Issue a Solr command to the specified search cluster")
  @PUT
  public Response proxyPutRequestToSolr(
      @PathParam("searchClusterId")
      @io.swagger.annotations.ApiParam("The Solr search cluster ID")
          String searchClusterId,
      @PathParam("path")
      @io.swagger.annotations.ApiParam("The path to the Solr command to run")
      @io.swagger.annotations.ExternalDocs(
          value = "See the Solr Collections API documentation for a list of paths and parameters",
          url = "https://cwiki.apache.org/confluence/display/solr/Collections+API"
      )
          String path,
      @Context
          HttpHeaders headers,
      @Context
          UriInfo uriInfo,
      @io.swagger.annotations.ApiParam("NEEDS DEVELOPER REVIEW")
          InputStream entity)
      throws Exception {
    SolrClient solrClient = getSolrClient(searchClusterId);
    if (solrClient == null) {
      return Response.status(404).build();
    }

    // Need the URL for the Solr Node that is specified by the searchClusterId parameter
    String solrUrl = solrClient.getBaseUri();

    Client client = searchClusterComponent.getSolrClientForSearchCluster(searchClusterId).getJerseyClient();

    return proxyPutRequest(client, uriInfo.getRequestUri(), solrUrl, path, headers, entity);
  }

  /**
   * Same flow as PUT, forwarding the body stream through proxyPostRequest.
   */
  @Path("{searchClusterId}/{path:.*}")
  @io.swagger.annotations.ApiOperation("Issue a Solr command to the specified search cluster")
  @POST
  public Response proxyPostRequestToSolr(
      @PathParam("searchClusterId")
      @io.swagger.annotations.ApiParam("The Solr search cluster ID")
          String searchClusterId,
      @PathParam("path")
      @io.swagger.annotations.ApiParam("The path to the Solr command to run")
      @io.swagger.annotations.ExternalDocs(
          value = "See the Solr Collections API documentation for a list of paths and parameters",
          url = "https://cwiki.apache.org/confluence/display/solr/Collections+API"
      )
          String path,
      @Context
          HttpHeaders headers,
      @Context
          UriInfo uriInfo,
      @io.swagger.annotations.ApiParam("NEEDS DEVELOPER REVIEW")
          InputStream entity)
      throws Exception {
    SolrClient solrClient = getSolrClient(searchClusterId);
    if (solrClient == null) {
      return Response.status(404).build();
    }

    // Need the URL for the Solr Node that is specified by the searchClusterId parameter
    String solrUrl = solrClient.getBaseUri();

    Client client = searchClusterComponent.getSolrClientForSearchCluster(searchClusterId).getJerseyClient();

    return proxyPostRequest(client, uriInfo.getRequestUri(), solrUrl, path, headers, entity);
  }

  /**
   * Same flow as HEAD with no body, delegating to proxyDeleteRequest.
   */
  @Path("{searchClusterId}/{path:.*}")
  @io.swagger.annotations.ApiOperation("Issue a Solr command to the specified search cluster")
  @DELETE
  public Response proxyDeleteRequestToSolr(
      @PathParam("searchClusterId")
      @io.swagger.annotations.ApiParam("The Solr search cluster ID")
          String searchClusterId,
      @PathParam("path")
      @io.swagger.annotations.ApiParam("The path to the Solr command to run")
      @io.swagger.annotations.ExternalDocs(
          value = "See the Solr Collections API documentation for a list of paths and parameters",
          url = "https://cwiki.apache.org/confluence/display/solr/Collections+API"
      )
          String path,
      @Context
          HttpHeaders headers,
      @Context
          UriInfo uriInfo)
      throws Exception {
    SolrClient solrClient = getSolrClient(searchClusterId);
    if (solrClient == null) {
      return Response.status(404).build();
    }

    // Need the URL for the Solr Node that is specified by the searchClusterId parameter
    String solrUrl = solrClient.getBaseUri();

    Client client = searchClusterComponent.getSolrClientForSearchCluster(searchClusterId).getJerseyClient();

    return proxyDeleteRequest(client, uriInfo.getRequestUri(), solrUrl, path, headers);
  }
}
