package com.ixsadex.apollo.links;

/**
 * How the subject of a link relates to its object.
 */
public enum LinkType {
  DependsOn, InContextOf, RelatesTo;

  /**
   * The form two link types are compared in; each type here is its own.
   */
  public LinkType normalize() {
    return this;
  }
}
