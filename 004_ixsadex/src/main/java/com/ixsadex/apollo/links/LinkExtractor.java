package com.ixsadex.apollo.links;

import com.ixsadex.apollo.common.objects.Entity;

import java.util.List;

/**
 * Finds the links an entity makes to other resources.
 */
public interface LinkExtractor {
  List<Link> extract(Entity entity, String id);
}
