/*
 * Sends HTTP requests described by CallParams through one shared JAX-RS client and one Jackson
 * mapper. buildCall wraps the parameters in an inner Call, which reads the outer factory's client
 * and ServiceInstanceFactory whenever it executes. The answer is a map from a JSON object, an
 * empty map, or an error map.
 */
package com.ixsadex.apollo.call;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.inject.Singleton;
import com.ixsadex.apollo.common.error.Errors;
import com.ixsadex.apollo.common.error.RESTError;
import com.ixsadex.apollo.common.models.CallParams;
import com.ixsadex.apollo.service.ServiceInstanceFactory;

import java.io.IOException;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.core.Response;

/**
 * Builds HTTP calls from CallParams; a relative URI is called on this service.
 */
@Singleton
public class CallFactory {
  private static final ObjectMapper MAPPER = new ObjectMapper();
  private final Client client = ClientBuilder.newClient();
  private final ServiceInstanceFactory serviceInstanceFactory;

  @Inject
  public CallFactory(ServiceInstanceFactory serviceInstanceFactory) {
    this.serviceInstanceFactory = serviceInstanceFactory;
  }

  public Call buildCall(CallParams params) {
    return new Call(params);
  }

  public class Call {
    private final CallParams params;

    Call(CallParams params) {
      this.params = params;
    }

    /**
     * The JSON answer as a map; a failed call answers a map whose "error" is a RESTError.
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> execute() throws IOException {
      URI base = URI.create("http://" + serviceInstanceFactory.getHost() + ":" + serviceInstanceFactory.getPort() + "/");
      Invocation.Builder request = client.target(base.resolve(params.uri)).request();
      params.headers.forEach(request::header);
      // Without an entity the request has no body; otherwise the entity is serialized to a JSON
      // string.
      Response response = params.entity == null ? request.method(params.method)
          : request.method(params.method, Entity.json(MAPPER.writeValueAsString(params.entity)));
      String body = response.readEntity(String.class);
      // Any status of 400 or more becomes a single-entry map whose RESTError carries the status
      // and body text.
      if (response.getStatus() >= 400) {
        return Collections.singletonMap("error", new RESTError(Response.Status.fromStatusCode(response.getStatus()),
            Errors.General, "Call to " + params.uri + " failed: " + body));
      }
      // A null body, a blank body or a JSON array yields an empty map instead of parsed content.
      return body == null || !body.trim().startsWith("{") ? new HashMap<>() : MAPPER.readValue(body, Map.class);
    }
  }
}
