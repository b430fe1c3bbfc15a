/*
 * Binds the generic RedactingMessageBodyWriter to a single StageConfig with its redactor, class
 * and injected ObjectMapper, and registers the result for application/json.
 */
package com.ixsadex.apollo.rest.providers;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixsadex.apollo.pipeline.StageConfig;

import javax.inject.Inject;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.ext.Provider;

@Provider
@Produces({MediaType.APPLICATION_JSON})
public class RedactingStageConfigMessageBodyWriter extends RedactingMessageBodyWriter<StageConfig> {
  @Inject
  public RedactingStageConfigMessageBodyWriter(StageConfigMessageBodyRedactor redactor, ObjectMapper mapper) {
    super(redactor, StageConfig.class, mapper);
  }
}
