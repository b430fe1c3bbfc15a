package com.ixsadex.apollo.component.crud;

import java.util.function.Supplier;

import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.UriInfo;

/**
 * The request's parameters, which an orchestrator strategy sends with its CRUD event.
 */
public abstract class AbstractOrchestratorStrategy {
  protected Supplier<UriInfo> uriInfoSupplier;

  protected MultivaluedMap<String, String> getParameters() {
    return uriInfoSupplier.get().getQueryParameters();
  }
}
