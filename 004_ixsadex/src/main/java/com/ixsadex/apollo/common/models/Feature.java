package com.ixsadex.apollo.common.models;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * A feature of one collection: its name, the collection and whether it is on.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Feature {
  public String name;
  public String collectionId;
  public boolean enabled;
}
