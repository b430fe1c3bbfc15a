package com.ixsadex.apollo.common.objects;

import java.util.Collections;
import java.util.Map;

/**
 * An object kept by the platform under an id.
 */
public interface Entity {
  String getId();

  /**
   * Properties beyond the typed ones; none unless the entity keeps them.
   */
  default Map<String, Object> getAdditionalProperties() {
    return Collections.emptyMap();
  }
}
