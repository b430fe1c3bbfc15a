/*
 * Holds one link as an immutable value that Jackson reads back through the private creator;
 * equality and hashing cover all four fields, with a missing originator equal to an empty one.
 */
package com.ixsadex.apollo.links;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixsadex.apollo.names.FusionResource;

import java.util.Objects;

/**
 * A typed link from a subject resource to an object resource, with the name of what made it.
 */
public final class Link {
  private final FusionResource subject;
  private final FusionResource object;
  private final LinkType linkType;
  private final String originator;

  /**
   * Subject, object and type must be non-null, also when read from JSON; the originator may be
   * null.
   */
  @JsonCreator
  private Link(@JsonProperty("subject") FusionResource subject, @JsonProperty("object") FusionResource object,
               @JsonProperty("linkType") LinkType linkType, @JsonProperty("originator") String originator) {
    this.subject = Objects.requireNonNull(subject, "subject");
    this.object = Objects.requireNonNull(object, "object");
    this.linkType = Objects.requireNonNull(linkType, "linkType");
    this.originator = originator;
  }

  public static Link create(FusionResource subject, FusionResource object, LinkType linkType) {
    // Made with no originator, so it equals a link made with "" as originator.
    return new Link(subject, object, linkType, null);
  }

  public static Link create(FusionResource subject, FusionResource object, LinkType linkType, String originator) {
    return new Link(subject, object, linkType, originator);
  }

  public FusionResource getSubject() {
    return subject;
  }

  public FusionResource getObject() {
    return object;
  }

  public LinkType getLinkType() {
    return linkType;
  }

  /**
   * Empty for a link made without one.
   */
  public String getOriginator() {
    return originator == null ? "" : originator;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof Link)) return false;
    Link link = (Link) o;
    // Compares originators through getOriginator, so null and "" count as the same, which keeps
    // this consistent with hashCode.
    return subject.equals(link.subject) && object.equals(link.object) && linkType == link.linkType
        && getOriginator().equals(link.getOriginator());
  }

  @Override
  public int hashCode() {
    return Objects.hash(subject, object, linkType, getOriginator());
  }

  @Override
  public String toString() {
    // Leaves out the originator, so links that differ only in it print alike, e.g.
    // "collection:docs DependsOn blob:a.js".
    return subject + " " + linkType + " " + object;
  }
}
