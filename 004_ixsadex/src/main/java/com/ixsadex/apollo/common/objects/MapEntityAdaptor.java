package com.ixsadex.apollo.common.objects;

import com.ixsadex.apollo.names.FusionResourceType;

import java.util.Map;

/**
 * An entity given as a JSON map and its resource type; its id is the map's "id".
 */
public class MapEntityAdaptor implements Entity {
  private final Map<String, Object> map;
  private final FusionResourceType fusionResourceType;

  public MapEntityAdaptor(Map<String, Object> map, FusionResourceType fusionResourceType) {
    this.map = map;
    this.fusionResourceType = fusionResourceType;
  }

  @Override
  public String getId() {
    Object id = map.get("id");
    return id == null ? null : id.toString();
  }

  @Override
  public Map<String, Object> getAdditionalProperties() {
    return map;
  }

  public FusionResourceType getFusionResourceType() {
    return fusionResourceType;
  }
}
