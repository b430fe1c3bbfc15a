/*
 * After an update, links the saved entity to the resource named in the request's "context" query
 * parameter, and returns the entity unchanged. Nothing is linked when that parameter is missing.
 */
package com.ixsadex.apollo.component.crud;

import com.ixsadex.apollo.common.objects.Entity;
import com.ixsadex.apollo.links.Link;
import com.ixsadex.apollo.links.LinkManager;
import com.ixsadex.apollo.links.LinkType;
import com.ixsadex.apollo.names.FusionResource;
import com.ixsadex.apollo.store.ItemReadStore;

import java.util.function.Supplier;

import javax.ws.rs.core.UriInfo;

/**
 * An PostUpdate function strategy that adds a link to the "context" query parameter if it exists.
 *
 * @param <E> The type of CRUD entity this component deals with.
 */
public class ContextLinkUpdateStrategy<E extends Entity> implements UpdateFunction.PostUpdate<E> {
  /**
   * The supplier is consulted on every apply call rather than once at construction.
   */
  private final Supplier<UriInfo> uriInfo;
  private final LinkManager linkManager;

  public ContextLinkUpdateStrategy(final Supplier<UriInfo> uriInfo, final LinkManager linkManager) {
    this.uriInfo = uriInfo;
    this.linkManager = linkManager;
  }

  @Override
  public ItemReadStore.ItemAndVersion<E> apply(final ItemReadStore.ItemAndVersion<E> entityAndVersion) {
    return entityAndVersion.map((entity, version) -> {
      if (this.uriInfo.get().getQueryParameters().containsKey("context")) {
        // Only the first "context" value is used, so repeated values are ignored. The link runs
        // from the entity to that resource as InContextOf.
        final FusionResource contextResource = FusionResource.fromString(this.uriInfo.get().getQueryParameters().getFirst("context"));
        final FusionResource resource = FusionResource.of(entity);
        this.linkManager.addLink(Link.create(resource, contextResource, LinkType.InContextOf));
      }
      // Only the link manager is affected.
      return entity;
    });
  }
}
