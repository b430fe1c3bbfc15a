/*
 * Gives subclasses one method per HTTP verb, each of which hands off to forward with its method
 * name and a body or none. forward builds the target from the base URL, the path and the original
 * raw query, copies the request headers except hop headers, and sends the request. It then builds
 * a new response from the answer's status, its headers other than hop headers, and its body as a
 * stream.
 */
package com.ixsadex.apollo.resources;

import com.ixsadex.apollo.service.AbstractResource;
import com.ixsadex.apollo.service.ServiceInstanceFactory;
import com.ixsadex.apollo.solr.response.RawResponse;

import java.io.InputStream;
import java.net.URI;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;

/**
 * Forwards a request to another server: the path below the server's base URL, the query of the
 * original request, its headers and body; the answer comes back with its status, headers and body.
 */
public abstract class AbstractProxyResource extends AbstractResource {
  /**
   * Headers of one hop, which the proxy's own connections set.
   */
  private static final List<String> HOP_HEADERS = Arrays.asList("host", "connection", "content-length",
      "transfer-encoding", "keep-alive", "accept-encoding");

  protected AbstractProxyResource(ServiceInstanceFactory serviceFactory) {
    super(serviceFactory);
  }

  protected Response proxyHeadRequest(Client client, URI requestUri, String baseUrl, String path, HttpHeaders headers) {
    return forward(client, requestUri, baseUrl, path, headers, "HEAD", null);
  }

  protected Response proxyOptionsRequest(Client client, URI requestUri, String baseUrl, String path, HttpHeaders headers) {
    return forward(client, requestUri, baseUrl, path, headers, "OPTIONS", null);
  }

  protected Response proxyGetRequest(Client client, URI requestUri, String baseUrl, String path, HttpHeaders headers, InputStream entity) {
    return forward(client, requestUri, baseUrl, path, headers, "GET", entity);
  }

  protected Response proxyPutRequest(Client client, URI requestUri, String baseUrl, String path, HttpHeaders headers, InputStream entity) {
    return forward(client, requestUri, baseUrl, path, headers, "PUT", entity);
  }

  protected Response proxyPostRequest(Client client, URI requestUri, String baseUrl, String path, HttpHeaders headers, InputStream entity) {
    return forward(client, requestUri, baseUrl, path, headers, "POST", entity);
  }

  protected Response proxyDeleteRequest(Client client, URI requestUri, String baseUrl, String path, HttpHeaders headers) {
    return forward(client, requestUri, baseUrl, path, headers, "DELETE", null);
  }

  private Response forward(Client client, URI requestUri, String baseUrl, String path, HttpHeaders headers,
                           String method, InputStream entity) {
    WebTarget target = client.target(baseUrl).path(path);
    if (requestUri.getRawQuery() != null) {
      // The query is appended raw, without re-encoding, so it reaches the target as the client
      // sent it; for example, base B, path p and query q=a%20b give B/p?q=a%20b.
      target = client.target(target.getUri() + "?" + requestUri.getRawQuery());
    }
    Invocation.Builder request = target.request();
    headers.getRequestHeaders().forEach((name, values) -> {
      // Header names are compared in lower case, so "Host" and "HOST" are both dropped, and these
      // values are left to the outgoing connection.
      if (!HOP_HEADERS.contains(name.toLowerCase())) {
        values.forEach(value -> request.header(name, value));
      }
    });
    // A body is forwarded whenever one is given, even for GET, and it is sent with the original
    // request's media type.
    Response answer = entity == null ? request.method(method)
        : request.method(method, Entity.entity(entity, headers.getMediaType()));
    Response.ResponseBuilder response = Response.status(answer.getStatus());
    answer.getStringHeaders().forEach((name, values) -> {
      if (!HOP_HEADERS.contains(name.toLowerCase())) {
        values.forEach(value -> response.header(name, value));
      }
    });
    // The body is read as a stream and wrapped in a RawResponse with the answer's media type, if
    // it has one; an answer without a body gives a response with only a status and headers.
    if (answer.hasEntity()) {
      response.entity(RawResponse.create(answer.readEntity(InputStream.class),
          Optional.ofNullable(answer.getMediaType()), Optional.empty()));
    }
    return response.build();
  }
}
