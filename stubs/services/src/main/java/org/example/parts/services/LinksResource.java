package org.example.parts.services;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * Part of the stand-in for the platform's other services: the link service. The directed links of
 * a resource are those it is the subject of (outgoing) and those it is the object of, turned
 * around so that it is their subject (incoming); transitive goes on from their objects.
 */
@Path("/links")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public class LinksResource {
  private final Objects objects;

  LinksResource(Objects objects) {
    this.objects = objects;
  }

  @PUT
  public void put(Map<String, String> link) {
    objects.link(link.get("subject"), link.get("object"), link.get("linkType"));
  }

  @GET
  public List<Map<String, String>> directed(@QueryParam("resource") String resource, @QueryParam("outgoing") boolean outgoing,
                                            @QueryParam("incoming") boolean incoming, @QueryParam("transitive") boolean transitive) {
    List<Map<String, String>> found = new ArrayList<>();
    List<String> subjects = new ArrayList<>(List.of(resource));
    for (int i = 0; i < subjects.size(); i++) {
      String subject = subjects.get(i);
      for (Map<String, String> link : objects.linksInvolving(subject)) {
        Map<String, String> directed = new LinkedHashMap<>(link);
        if (link.get("object").equals(subject)) {
          if (!incoming) {
            continue;
          }
          directed.put("subject", subject);
          directed.put("object", link.get("subject"));
        } else if (!outgoing) {
          continue;
        }
        if (!found.contains(directed)) {
          found.add(directed);
          if (transitive && !subjects.contains(directed.get("object"))) {
            subjects.add(directed.get("object"));
          }
        }
      }
    }
    return found;
  }
}
