package com.ixsadex.apollo.call;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;
import com.ixsadex.apollo.common.error.Errors;
import com.ixsadex.apollo.common.error.RESTError;
import com.ixsadex.apollo.common.models.CallParams;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * Builds HTTP calls from their {@link CallParams}: a POST of the entity as JSON, or a GET without
 * one.
 */
@Singleton
public class CallFactory {

  /**
   * A call ready to run.
   */
  public interface Call {
    /**
     * The JSON object of the answer (empty without one); an error status is the entry "error", a
     * RESTError with that status.
     */
    Map<String, Object> execute();
  }

  private final ObjectMapper objectMapper;
  private final Client client;

  @Inject
  public CallFactory(ObjectMapper objectMapper) {
    this.objectMapper = objectMapper;
    this.client = ClientBuilder.newClient().register(new JacksonJsonProvider(objectMapper));
  }

  public Call buildCall(CallParams params) {
    return () -> {
      Invocation.Builder request = client.target(params.uri).request(MediaType.APPLICATION_JSON);
      params.headers.forEach(request::header);
      try (Response response = params.entity == null ? request.get()
          : request.post(Entity.entity(params.entity, MediaType.APPLICATION_JSON))) {
        String body = response.hasEntity() ? response.readEntity(String.class) : "";
        if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) {
          return Collections.singletonMap("error", new RESTError(Response.Status.fromStatusCode(response.getStatus()),
              Errors.General, params.uri + " answered " + response.getStatus() + " " + body));
        }
        return body.isBlank() ? Collections.emptyMap() : objectMapper.readValue(body, new TypeReference<Map<String, Object>>() {});
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    };
  }
}
