/*
 * Carries one create, update or delete event between services as a value whose fields are set
 * once: Jackson builds it through the annotated constructor and writes it back through the getters
 * under the same six property names. Missing or null context, entity and links become empty
 * collections here, so readers can iterate them without null checks.
 */
package com.ixsadex.apollo.common.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixsadex.apollo.links.Link;
import com.ixsadex.apollo.names.FusionResourceType;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A create, update or delete of an object of the platform, as the services send it to each other:
 * the object's id and type, the request's context, the object and its links (never null).
 */
public class FusionCrudEvent {

  /**
   * Jackson writes and reads these by constant name, so renaming a constant breaks events
   * exchanged with other services.
   */
  public enum EVENT_TYPE {
    CREATE, UPDATE, DELETE
  }

  private final String objectId;
  private final EVENT_TYPE type;
  private final FusionResourceType fusionResourceType;
  private final Map<String, String> context;
  private final Map<String, Object> entity;
  private final List<Link> links;

  @JsonCreator
  public FusionCrudEvent(@JsonProperty("objectId") String objectId,
                         @JsonProperty("type") EVENT_TYPE type,
                         @JsonProperty("fusionResourceType") FusionResourceType fusionResourceType,
                         @JsonProperty("context") Map<String, String> context,
                         @JsonProperty("entity") Map<String, Object> entity,
                         @JsonProperty("links") List<Link> links) {
    this.objectId = objectId;
    this.type = type;
    this.fusionResourceType = fusionResourceType;
    // Collections.emptyMap and emptyList are unmodifiable, so adding to these on an event that
    // arrived without them throws; maps and lists that were given are kept as passed, not copied.
    this.context = context == null ? Collections.emptyMap() : context;
    this.entity = entity == null ? Collections.emptyMap() : entity;
    this.links = links == null ? Collections.emptyList() : links;
  }

  @JsonProperty("objectId")
  public String getObjectId() {
    return objectId;
  }

  @JsonProperty("type")
  public EVENT_TYPE getType() {
    return type;
  }

  @JsonProperty("fusionResourceType")
  public FusionResourceType getFusionResourceType() {
    return fusionResourceType;
  }

  @JsonProperty("context")
  public Map<String, String> getContext() {
    return context;
  }

  @JsonProperty("entity")
  public Map<String, Object> getEntity() {
    return entity;
  }

  @JsonProperty("links")
  public List<Link> getLinks() {
    return links;
  }

  @Override
  public String toString() {
    // For an UPDATE of object "abc" this reads "UPDATE", a space, the resource type's own text, a
    // colon and "abc"; a null field shows as "null".
    return type + " " + fusionResourceType + ":" + objectId;
  }
}
