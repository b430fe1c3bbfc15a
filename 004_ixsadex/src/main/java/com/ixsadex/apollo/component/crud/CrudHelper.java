/*
 * Builds the standard strategy chains for the list, read, create, update and delete calls of one
 * request. Each add method appends validation, context and link handling, orchestrator event
 * senders and response-header writers to the caller's builder. The helper holds the request's
 * UriInfo, servlet response and shared services, and collects body parameters that are merged with
 * the query parameters whenever an orchestrator strategy asks for them. RequestScopeFeature
 * registers RequestFactory with Jersey, so a new helper is made for each request and injected
 * through a proxy.
 */
package com.ixsadex.apollo.component.crud;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.inject.Injector;
import com.ixsadex.apollo.common.models.BodyRequestParams;
import com.ixsadex.apollo.common.objects.Entity;
import com.ixsadex.apollo.component.LinkExtractingUpdateStrategy;
import com.ixsadex.apollo.links.LinkManager;
import com.ixsadex.apollo.orchestrator.CrudEventListener;
import com.ixsadex.apollo.resources.validators.AbstractCrudEntityValidator;
import com.ixsadex.apollo.rest.QueryParamsUriInfo;
import com.netflix.governator.annotations.AutoBindSingleton;

import java.util.Optional;

import javax.inject.Inject;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Feature;
import javax.ws.rs.core.FeatureContext;
import javax.ws.rs.core.MultivaluedHashMap;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.UriInfo;
import javax.ws.rs.ext.Provider;

import org.glassfish.hk2.api.Factory;
import org.glassfish.hk2.utilities.binding.AbstractBinder;
import org.glassfish.jersey.process.internal.RequestScoped;

/**
 * The default strategies of the CRUD calls of one request: schema validation, the id in the path,
 * the "context" query parameter, links, the orchestrator's CRUD events and the ETag header.
 */
public class CrudHelper {
  private UriInfo uriInfo;
  private HttpServletResponse response;
  private LinkManager linkManager;
  private CrudEventListener orchestrator;
  private ObjectMapper objectMapper;
  /**
   * Values are only ever added here, never removed, for the life of the helper.
   */
  private final MultivaluedMap<String, String> addedParameters = new MultivaluedHashMap<>();

  /**
   * For the request-scope proxy only.
   */
  protected CrudHelper() {
  }

  public CrudHelper(UriInfo uriInfo, HttpServletResponse response, LinkManager linkManager,
                    CrudEventListener orchestrator, ObjectMapper objectMapper) {
    this.uriInfo = uriInfo;
    this.response = response;
    this.linkManager = linkManager;
    this.orchestrator = orchestrator;
    this.objectMapper = objectMapper;
  }

  public UriInfo getUriInfo() {
    return uriInfo;
  }

  /**
   * Parameters of the request's body, sent with the CRUD events besides the query parameters.
   */
  public void addParameters(BodyRequestParams params) {
    if (params != null) {
      // Each key's values are appended, so calling this twice with the same params keeps both
      // copies.
      params.getParams().forEach(addedParameters::add);
    }
  }

  private UriInfo parameters() {
    // Works on a copy, so the request's own query map is left unchanged. Body values are appended
    // after query values for the same key: query context=a plus body context=b gives [a, b].
    MultivaluedMap<String, String> all = new MultivaluedHashMap<>(uriInfo.getQueryParameters());
    addedParameters.forEach((key, values) -> all.addAll(key, values));
    // This runs each time an orchestrator strategy calls this::parameters. Body parameters added
    // before that call are included; those added later are not.
    return new QueryParamsUriInfo(all);
  }

  public <E extends Entity> ListBuilder<E> addDefaultListStrategies(ListBuilder<E> builder) {
    // List and read strategies see only the query parameters, not the added body parameters.
    return builder.addLast(new InContextListStrategy<E>(() -> uriInfo.getQueryParameters(), linkManager));
  }

  public <E extends Entity> ListBuilder<E> newDefaultListBuilder(ListFunction<E> listFunction) {
    return addDefaultListStrategies(ListBuilder.newBuilder(listFunction));
  }

  public <E extends Entity> ReadBuilder<E> addDefaultReadStrategies(ReadBuilder<E> builder) {
    return builder
        .addLast(new InContextReadStrategy<E>(() -> uriInfo.getQueryParameters(), linkManager))
        .addLast(new HttpHeaderUpdateStrategy<E>(() -> response));
  }

  public <E extends Entity> ReadBuilder<E> newDefaultReadBuilder(ReadFunction<E> readFunction) {
    return addDefaultReadStrategies(ReadBuilder.newBuilder(readFunction));
  }

  public <E extends Entity> UpdateBuilder<E> addDefaultCreateStrategies(UpdateBuilder<E> builder) {
    return addDefaultCreateStrategies(builder, Optional.empty());
  }

  public <E extends Entity> UpdateBuilder<E> addDefaultCreateStrategies(UpdateBuilder<E> builder,
                                                                       Optional<AbstractCrudEntityValidator<E>> validator) {
    // Create appends schema validation, context linking, link extraction, the orchestrator create
    // event and the header strategy, in that order. Only the orchestrator strategy gets the merged
    // query and body parameters.
    return builder
        .addLast(new SchemaValidatingUpdateStrategy<E>(objectMapper, validator))
        .addLast(new ContextLinkUpdateStrategy<E>(() -> uriInfo, linkManager))
        .addLast(new LinkExtractingUpdateStrategy<E>(linkManager))
        .addLast(new OrchestratorCreateStrategy<E>(this::parameters, orchestrator))
        .addLast(new HttpHeaderUpdateStrategy<E>(() -> response));
  }

  public <E extends Entity> UpdateBuilder<E> newDefaultCreateBuilder(UpdateFunction<E> createFunction) {
    return addDefaultCreateStrategies(UpdateBuilder.newBuilder(createFunction));
  }

  public <E extends Entity> UpdateBuilder<E> addDefaultUpdateStrategies(UpdateBuilder<E> builder, String idFromPath,
                                                                       boolean inContextCheck) {
    return addDefaultUpdateStrategies(builder, idFromPath, Optional.empty(), inContextCheck);
  }

  /**
   * With inContextCheck, an entity outside the request's "context" is not found; callers that
   * create on update check it themselves where the entity exists.
   */
  public <E extends Entity> UpdateBuilder<E> addDefaultUpdateStrategies(UpdateBuilder<E> builder, String idFromPath,
                                                                       Optional<AbstractCrudEntityValidator<E>> validator,
                                                                       boolean inContextCheck) {
    // The id check against the path is always appended, ahead of the optional context check.
    builder.addLast(new IdPathCheckUpdateStrategy<E>(idFromPath));
    if (inContextCheck) {
      builder.addLast(new InContextUpdateStrategy<E>(() -> uriInfo.getQueryParameters(), linkManager));
    }
    // Unlike create, update has no ContextLinkUpdateStrategy. The orchestrator update strategy
    // gets the merged parameters, the same as create.
    return builder
        .addLast(new SchemaValidatingUpdateStrategy<E>(objectMapper, validator))
        .addLast(new LinkExtractingUpdateStrategy<E>(linkManager))
        .addLast(new OrchestratorUpdateStrategy<E>(this::parameters, orchestrator))
        .addLast(new HttpHeaderUpdateStrategy<E>(() -> response));
  }

  public DeleteBuilder addDefaultDeleteStrategies(DeleteBuilder builder) {
    // Delete gets only the orchestrator delete strategy, with the merged parameters.
    return builder.addLast(new OrchestratorDeleteStrategy(this::parameters, orchestrator));
  }

  public DeleteBuilder newDefaultDeleteBuilder(DeleteFunction deleteFunction) {
    return addDefaultDeleteStrategies(DeleteBuilder.newBuilder(deleteFunction));
  }

  /**
   * Makes a CrudHelper for each request, for the resources' {@code @Context CrudHelper} fields.
   */
  @AutoBindSingleton
  @Provider
  public static class RequestScopeFeature implements Feature {
    private final Injector injector;

    @Inject
    public RequestScopeFeature(Injector injector) {
      this.injector = injector;
    }

    @Override
    public boolean configure(FeatureContext context) {
      // Binds the Guice injector into HK2 so that HK2 can build RequestFactory with it.
      context.register(new AbstractBinder() {
        @Override
        protected void configure() {
          bind(injector).to(Injector.class);
          // With proxy(true), singletons receive a proxy that resolves to the current request's
          // helper. proxyForSameScope(false) gives request-scoped injectees the real instance
          // instead.
          bindFactory(RequestFactory.class).to(CrudHelper.class)
              .proxy(true).proxyForSameScope(false).in(RequestScoped.class);
        }
      });
      // Returning true tells Jersey that the feature is enabled.
      return true;
    }
  }

  /**
   * Made by the request scope, with the request's URI and response.
   */
  public static class RequestFactory implements Factory<CrudHelper> {
    private final Injector injector;

    @Context
    private UriInfo uriInfo;

    @Context
    private HttpServletResponse response;

    @Inject
    public RequestFactory(Injector injector) {
      this.injector = injector;
    }

    @Override
    public CrudHelper provide() {
      // LinkManager, CrudEventListener and ObjectMapper are fetched from Guice for each new
      // helper, while UriInfo and the response come from the current request's context.
      return new CrudHelper(uriInfo, response, injector.getInstance(LinkManager.class),
          injector.getInstance(CrudEventListener.class), injector.getInstance(ObjectMapper.class));
    }

    @Override
    public void dispose(CrudHelper instance) {
    }
  }
}
