package com.ixsadex.apollo.rest.providers;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixsadex.apollo.pipeline.schema.CryptoSchemaVisitors;
import com.ixsadex.apollo.pipeline.schema.DefaultSchemaProcessorFactory;

import java.io.IOException;

/**
 * Gives a copy of a value of its type with each secret redacted, for a response.
 */
public class DefaultMessageBodyRedactor<T> {
  private final Class<T> clazz;

  public DefaultMessageBodyRedactor(Class<T> clazz) {
    this.clazz = clazz;
  }

  public T redact(T value, ObjectMapper mapper) throws IOException {
    T copy = mapper.readValue(mapper.writeValueAsBytes(value), clazz);
    new DefaultSchemaProcessorFactory().create(new CryptoSchemaVisitors.RedactingVisitor()).process(copy);
    return copy;
  }
}
