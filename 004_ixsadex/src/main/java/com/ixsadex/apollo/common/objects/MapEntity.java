package com.ixsadex.apollo.common.objects;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An entity kept as the JSON object it was given: its id is the "id" property.
 */
public class MapEntity extends LinkedHashMap<String, Object> implements Entity {
  @Override
  public String getId() {
    Object id = get("id");
    return id == null ? null : id.toString();
  }

  @Override
  public Map<String, Object> getAdditionalProperties() {
    return this;
  }
}
