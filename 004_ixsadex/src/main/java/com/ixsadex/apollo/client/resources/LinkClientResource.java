package com.ixsadex.apollo.client.resources;

import com.ixsadex.apollo.links.Link;

import java.util.Collection;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * The REST interface of the platform's link service.
 */
@Path("/links")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public interface LinkClientResource {
  /**
   * The links of a resource, as seen from it: those it is the subject of (outgoing) and those it
   * is the object of, turned around (incoming); transitive follows the objects on.
   */
  @GET
  Collection<Link> getDirectedLinks(@QueryParam("resource") String resource, @QueryParam("outgoing") boolean outgoing,
                                    @QueryParam("incoming") boolean incoming, @QueryParam("transitive") boolean transitive);

  @PUT
  void putLink(Link link);
}
