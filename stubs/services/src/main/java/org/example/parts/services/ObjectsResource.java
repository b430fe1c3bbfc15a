package org.example.parts.services;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Part of the stand-in for the platform's other services: create, read and delete of their
 * objects. An object created with a "context" (an app, "app:ID") is in the context of that app; a
 * read with links=true shows its links; a delete drops them. The services' defaults for an app are
 * an object of the app's id in its context. A collection lists its enabled features under
 * "features".
 */
@Path("/{kind}")
@Produces(MediaType.APPLICATION_JSON)
@Consumes(MediaType.APPLICATION_JSON)
public class ObjectsResource {
  private final Objects objects;

  ObjectsResource(Objects objects) {
    this.objects = objects;
  }

  @POST
  public Map<String, Object> create(@PathParam("kind") String kind, @QueryParam("context") String context, Map<String, Object> object) {
    Object id = object.get("id");
    if (id == null) {
      throw new WebApplicationException("An object needs an id", Response.Status.BAD_REQUEST);
    }
    if (kinds(kind).putIfAbsent(id.toString(), object) != null) {
      throw new WebApplicationException(kind + " '" + id + "' exists", Response.Status.CONFLICT);
    }
    if (context != null) {
      objects.link(objects.name(kind, id.toString()), context, "InContextOf");
    }
    return object;
  }

  /**
   * The objects of a kind whose ids start with the prefix and, when it's given, of one resourceType
   * (the blobs' manifests).
   */
  @GET
  public List<Map<String, Object>> list(@PathParam("kind") String kind, @QueryParam("prefix") String prefix,
                                        @QueryParam("resourceType") String resourceType) {
    List<Map<String, Object>> found = new ArrayList<>();
    for (Map<String, Object> object : kinds(kind).values()) {
      if ((prefix == null || object.get("id").toString().startsWith(prefix))
          && (resourceType == null || resourceType.equals(object.get("resourceType")))) {
        found.add(object);
      }
    }
    return found;
  }

  @GET
  @Path("{id}")
  public Map<String, Object> read(@PathParam("kind") String kind, @PathParam("id") String id, @QueryParam("links") boolean links) {
    Map<String, Object> object = new LinkedHashMap<>(existing(kind, id));
    if (links) {
      object.put("links", objects.linksInvolving(objects.name(kind, id)));
    }
    return object;
  }

  @DELETE
  @Path("{id}")
  public void delete(@PathParam("kind") String kind, @PathParam("id") String id) {
    existing(kind, id);
    kinds(kind).remove(id);
    objects.unlink(objects.name(kind, id));
  }

  @PUT
  @Path("{id}/features/{feature}")
  @SuppressWarnings("unchecked")
  public void setFeature(@PathParam("kind") String kind, @PathParam("id") String id, @PathParam("feature") String feature,
                         Map<String, Object> settings) {
    List<Object> features = (List<Object>) existing(kind, id).computeIfAbsent("features", f -> new ArrayList<>());
    features.remove(feature);
    if (Boolean.TRUE.equals(settings.get("enabled"))) {
      features.add(feature);
    }
  }

  @POST
  @Path("_defaults/{app}")
  public void createDefaults(@PathParam("kind") String kind, @PathParam("app") String app) {
    Map<String, Object> object = new LinkedHashMap<>();
    object.put("id", app);
    if (kinds(kind).putIfAbsent(app, object) == null) {
      objects.link(objects.name(kind, app), "app:" + app, "InContextOf");
    }
  }

  private Map<String, Map<String, Object>> kinds(String kind) {
    if (!objects.isKind(kind)) {
      throw new NotFoundException("No service for " + kind);
    }
    return objects.of(kind);
  }

  private Map<String, Object> existing(String kind, String id) {
    Map<String, Object> object = kinds(kind).get(id);
    if (object == null) {
      throw new NotFoundException(kind + " '" + id + "' not found");
    }
    return object;
  }
}
