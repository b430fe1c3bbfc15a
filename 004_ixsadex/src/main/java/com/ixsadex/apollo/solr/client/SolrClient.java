/*
 * Sends GET and POST requests to a Solr server through a JAX-RS client and turns every answer into
 * a JSON map. Each URL is the base URI, the path and wt=json, and answer parses and checks every
 * response, throwing SolrAPIException for errors. The shared MAPPER also converts schema entries
 * in SchemaAPI, and the cloud subclass overrides isCloud.
 */
package com.ixsadex.apollo.solr.client;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Response;

/**
 * A Solr server reached over HTTP with JSON answers.
 */
public class SolrClient {
  static final ObjectMapper MAPPER = new ObjectMapper();

  private final String baseUri;
  private final Client client;

  public SolrClient(String baseUri, Client client) {
    this.baseUri = baseUri;
    this.client = client;
  }

  public String getBaseUri() {
    return baseUri;
  }

  public Client getJerseyClient() {
    return client;
  }

  public boolean isCloud() {
    return false;
  }

  public SchemaAPI getSchemaAPI() {
    return new SchemaAPI(this);
  }

  @SuppressWarnings("unchecked")
  public boolean collectionExists(String name) {
    Map<String, Object> status = (Map<String, Object>) get("admin/cores", "action", "STATUS", "core", name).get("status");
    // A core Solr does not know still gets an entry under its name, but an empty one, so only a
    // non-empty map counts as existing.
    return status != null && status.get(name) instanceof Map && !((Map<?, ?>) status.get(name)).isEmpty();
  }

  /**
   * GETs the path with the given name/value query parameters.
   */
  public Map<String, Object> get(String path, String... params) {
    return answer(target(path, params).request().get());
  }

  public Map<String, Object> post(String path, Object body) {
    String json;
    try {
      json = MAPPER.writeValueAsString(body);
    } catch (Exception e) {
      // A body that cannot be written as JSON fails here, before any request is sent.
      throw new IllegalArgumentException(e);
    }
    return answer(target(path).request().post(Entity.json(json)));
  }

  private WebTarget target(String path, String... params) {
    WebTarget target = client.target(baseUri).path(path).queryParam("wt", "json");
    // Params are read two at a time as name/value pairs, so their count must be even.
    for (int i = 0; i < params.length; i += 2) {
      target = target.queryParam(params[i], params[i + 1]);
    }
    return target;
  }

  /**
   * The answer's JSON; a failed status, or an "error" in the answer, throws SolrAPIException.
   */
  @SuppressWarnings("unchecked")
  private static Map<String, Object> answer(Response response) {
    String body = response.readEntity(String.class);
    Map<String, Object> json;
    try {
      json = MAPPER.readValue(body, Map.class);
    } catch (Exception e) {
      throw new SolrAPIException(new SolrAPIException.Error(response.getStatus(), body));
    }
    Object error = json.get("error");
    if (response.getStatus() >= 400 || error != null) {
      // Code and msg come from the error object when there is one, else from the top of the
      // answer; for status 400 with error {code 400, msg bad} the exception holds 400 and bad, and
      // a missing code falls back to the HTTP status.
      Map<String, Object> details = error instanceof Map ? (Map<String, Object>) error : json;
      Object code = details.get("code");
      throw new SolrAPIException(new SolrAPIException.Error(
          code instanceof Number ? ((Number) code).intValue() : response.getStatus(), String.valueOf(details.get("msg"))));
    }
    return json;
  }
}
