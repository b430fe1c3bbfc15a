/*
 * Implements UriInfo over a fixed map of query parameters, so code that reads query parameters
 * through UriInfo can run without a JAX-RS request. Both query getters return that one map. Every
 * other UriInfo method throws the UnsupportedOperationException built by noRequest.
 */
package com.ixsadex.apollo.rest;

import java.net.URI;
import java.util.List;

import javax.ws.rs.core.MultivaluedHashMap;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.PathSegment;
import javax.ws.rs.core.UriBuilder;
import javax.ws.rs.core.UriInfo;

/**
 * The URI information of a call made without a request: only its query parameters are known.
 */
public class QueryParamsUriInfo implements UriInfo {
  /**
   * One shared instance. Its map is returned as-is, so every user of EMPTY_URI_INFO sees the same
   * map object.
   */
  public static final QueryParamsUriInfo EMPTY_URI_INFO = new QueryParamsUriInfo(new MultivaluedHashMap<>());

  private final MultivaluedMap<String, String> queryParameters;

  public QueryParamsUriInfo(MultivaluedMap<String, String> queryParameters) {
    // The map is kept by reference, not copied, so later changes made by the caller show through.
    this.queryParameters = queryParameters;
  }

  @Override
  public MultivaluedMap<String, String> getQueryParameters() {
    // With EMPTY_URI_INFO, getFirst of any key returns null, so a test such as
    // !"false".equals(getFirst("solr")) comes out true.
    return queryParameters;
  }

  @Override
  public MultivaluedMap<String, String> getQueryParameters(boolean decode) {
    // The decode flag is ignored, and values come back exactly as stored either way.
    return queryParameters;
  }

  /**
   * A new exception is built on each call, so its stack trace points at the method that was
   * called.
   */
  private static UnsupportedOperationException noRequest() {
    return new UnsupportedOperationException("Only the query parameters are known");
  }

  /**
   * These methods need a path or base URI, which this object lacks, so they throw instead of
   * returning null.
   */
  @Override public String getPath() { throw noRequest(); }
  @Override public String getPath(boolean decode) { throw noRequest(); }
  @Override public List<PathSegment> getPathSegments() { throw noRequest(); }
  @Override public List<PathSegment> getPathSegments(boolean decode) { throw noRequest(); }
  @Override public URI getRequestUri() { throw noRequest(); }
  @Override public UriBuilder getRequestUriBuilder() { throw noRequest(); }
  @Override public URI getAbsolutePath() { throw noRequest(); }
  @Override public UriBuilder getAbsolutePathBuilder() { throw noRequest(); }
  @Override public URI getBaseUri() { throw noRequest(); }
  @Override public UriBuilder getBaseUriBuilder() { throw noRequest(); }
  @Override public MultivaluedMap<String, String> getPathParameters() { throw noRequest(); }
  @Override public MultivaluedMap<String, String> getPathParameters(boolean decode) { throw noRequest(); }
  @Override public List<String> getMatchedURIs() { throw noRequest(); }
  @Override public List<String> getMatchedURIs(boolean decode) { throw noRequest(); }
  @Override public List<Object> getMatchedResources() { throw noRequest(); }
  @Override public URI resolve(URI uri) { throw noRequest(); }
  @Override public URI relativize(URI uri) { throw noRequest(); }
}
