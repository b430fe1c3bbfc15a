package com.ixsadex.apollo.component.crud;

import com.ixsadex.apollo.common.objects.Entity;
import com.ixsadex.apollo.links.LinkManager;
import com.ixsadex.apollo.links.LinkType;
import com.ixsadex.apollo.names.FusionResource;

import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.ws.rs.core.MultivaluedMap;

/**
 * A list filter for the "context" query parameter: with one, only the entities linked InContextOf
 * that resource pass; without one, all do.
 *
 * @param <E> The type of CRUD entity this component deals with.
 */
public class InContextListStrategy<E extends Entity> implements Predicate<E> {
  private final Supplier<MultivaluedMap<String, String>> queryParamSupplier;
  private final LinkManager linkManager;

  public InContextListStrategy(final Supplier<MultivaluedMap<String, String>> queryParamSupplier, final LinkManager linkManager) {
    this.queryParamSupplier = queryParamSupplier;
    this.linkManager = linkManager;
  }

  @Override
  public boolean test(final E entity) {
    return test(FusionResource.of(entity));
  }

  public boolean test(final FusionResource resource) {
    final String context = queryParamSupplier.get().getFirst("context");
    if (context == null) {
      return true;
    }
    final FusionResource contextResource = FusionResource.fromString(context);
    return linkManager.getLinksInvolving(resource).anyMatch(link ->
        link.getSubject().equals(resource) && link.getObject().equals(contextResource)
            && link.getLinkType().normalize() == LinkType.InContextOf.normalize());
  }
}
