/*
 * Re-derives an entity's schema links after an update. It deletes the existing links involving the
 * entity that carry this class's originator tag, then adds the links freshly extracted from the
 * entity. Links from any other originator are left alone, and the entity is passed through
 * unchanged.
 */
package com.ixsadex.apollo.component;

import com.ixsadex.apollo.common.objects.Entity;
import com.ixsadex.apollo.component.crud.UpdateFunction;
import com.ixsadex.apollo.links.Link;
import com.ixsadex.apollo.links.LinkExtractor;
import com.ixsadex.apollo.links.LinkManager;
import com.ixsadex.apollo.links.SchemaLinkExtractor;
import com.ixsadex.apollo.names.FusionResource;
import com.ixsadex.apollo.store.ItemReadStore;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class LinkExtractingUpdateStrategy<T extends Entity> implements UpdateFunction.PostUpdate<T> {

  private final LinkManager linkManager;
  /**
   * Written as the originator on extracted links and used to select which old links to delete, so
   * it must not change between runs.
   */
  public static final String LINK_ORIGIN = LinkExtractingUpdateStrategy.class.getName();

  public LinkExtractingUpdateStrategy(LinkManager linkManager) {
    this.linkManager = linkManager;
  }

  @Override
  public ItemReadStore.ItemAndVersion<T> apply(ItemReadStore.ItemAndVersion<T> entityAndVersion) {
    return entityAndVersion.map((entity, version) -> {
      FusionResource thisResource = FusionResource.of(entity, entity.getId());
      LinkExtractor linkExtractor = new SchemaLinkExtractor(LINK_ORIGIN);
      List<Link> newLinks = linkExtractor.extract(entity, entity.getId());

      // Filtering by originator keeps links that were created some other way.
      Set<Link> toRemove = linkManager.getLinksInvolving(thisResource)
          .filter(link -> link.getOriginator().equals(LINK_ORIGIN))
          .collect(Collectors.toSet());

      // Delete runs before add, so a link found in both the old and the new set ends up present.
      // Reversing the order would remove it.
      toRemove.forEach(linkManager::deleteLink);   // remove old links
      newLinks.forEach(linkManager::addLink);      // add all new links

      return entity;
    });
  }
}
