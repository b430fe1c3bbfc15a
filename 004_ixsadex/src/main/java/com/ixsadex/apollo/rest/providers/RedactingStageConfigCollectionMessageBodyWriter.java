/*
 * Binds the generic RedactingCollectionMessageBodyWriter to StageConfig by passing it the
 * StageConfig redactor, the element class and the injected ObjectMapper, and registers the result
 * for application/json.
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
public class RedactingStageConfigCollectionMessageBodyWriter extends RedactingCollectionMessageBodyWriter<StageConfig> {
  @Inject
  public RedactingStageConfigCollectionMessageBodyWriter(StageConfigMessageBodyRedactor redactor, ObjectMapper mapper) {
    super(redactor, StageConfig.class, mapper);
  }
}
