/*
 * A JAX-RS writer for any value whose runtime class is the configured class or a subclass. It
 * writes the redactor's redacted copy with the shared mapper, so the response has its secrets
 * redacted while the original object keeps them.
 */
package com.ixsadex.apollo.rest.providers;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.MessageBodyWriter;

/**
 * Writes a value of its type as JSON with its secrets redacted.
 */
public class RedactingMessageBodyWriter<T> implements MessageBodyWriter<T> {
  private final DefaultMessageBodyRedactor<T> redactor;
  private final Class<T> clazz;
  private final ObjectMapper mapper;

  public RedactingMessageBodyWriter(DefaultMessageBodyRedactor<T> redactor, Class<T> clazz, ObjectMapper mapper) {
    this.redactor = redactor;
    this.clazz = clazz;
    this.mapper = mapper;
  }

  @Override
  public boolean isWriteable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
    // Only the raw class is tested. A Collection of such values does not match here unless clazz
    // is itself a collection type.
    return clazz.isAssignableFrom(type);
  }

  @Override
  public void writeTo(T value, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType,
                      MultivaluedMap<String, Object> httpHeaders, OutputStream entityStream) throws IOException {
    mapper.writeValue(entityStream, redactor.redact(value, mapper));
  }
}
