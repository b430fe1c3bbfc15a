package com.ixsadex.apollo.component.crud;

import com.ixsadex.apollo.common.objects.Entity;
import com.ixsadex.apollo.store.ItemReadStore;

import java.util.function.Supplier;

import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.EntityTag;

/**
 * A UpdateFunction to set the etag header corresponding to the entity's version.
 *
 * @param <E> The type of CRUD entity this component deals with.
 */
public class HttpHeaderUpdateStrategy<E extends Entity> implements UpdateFunction.PostUpdate<E>, ReadFunction.PostRead<E> {
  private final Supplier<HttpServletResponse> httpServletResponse;

  public HttpHeaderUpdateStrategy(final Supplier<HttpServletResponse> httpServletResponse) {
    this.httpServletResponse = httpServletResponse;
  }

  @Override
  public ItemReadStore.ItemAndVersion<E> apply(final ItemReadStore.ItemAndVersion<E> entityAndVersion) {
    return entityAndVersion.map((entity, version) -> {
      // A weak tag built from the storage version. For example, version 7 gives a header value of
      // W/"7".
      final EntityTag etag = new EntityTag(Integer.toString(version), true);
      // This uses addHeader rather than setHeader, so a second call on the same response adds a
      // second ETag header.
      this.httpServletResponse.get().addHeader("ETag", etag.toString());
      return entity;
    });
  }
}
