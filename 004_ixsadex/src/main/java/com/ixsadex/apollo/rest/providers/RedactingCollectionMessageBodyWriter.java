/*
 * A JAX-RS writer for collections whose declared element type is the configured class or a
 * subclass. Each element goes through DefaultMessageBodyRedactor, which copies it via the mapper
 * and redacts the copy. The list of copies is then written with the same mapper, and the caller's
 * objects are left unchanged.
 */
package com.ixsadex.apollo.rest.providers;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.MessageBodyWriter;

/**
 * Writes a collection of values of its type as a JSON array with their secrets redacted.
 */
public class RedactingCollectionMessageBodyWriter<T> implements MessageBodyWriter<Collection<T>> {
  private final DefaultMessageBodyRedactor<T> redactor;
  private final Class<T> clazz;
  private final ObjectMapper mapper;

  public RedactingCollectionMessageBodyWriter(DefaultMessageBodyRedactor<T> redactor, Class<T> clazz, ObjectMapper mapper) {
    this.redactor = redactor;
    this.clazz = clazz;
    this.mapper = mapper;
  }

  @Override
  public boolean isWriteable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
    // A raw Collection type, with no generic information, is refused here.
    if (!Collection.class.isAssignableFrom(type) || !(genericType instanceof ParameterizedType)) {
      return false;
    }
    // Only the first type argument is checked, and it must be a plain Class. With clazz Foo,
    // List<Foo> is writable, while List<? extends Foo> is a wildcard, not a Class, and is refused.
    Type element = ((ParameterizedType) genericType).getActualTypeArguments()[0];
    return element instanceof Class && clazz.isAssignableFrom((Class<?>) element);
  }

  @Override
  public void writeTo(Collection<T> values, Class<?> type, Type genericType, Annotation[] annotations,
                      MediaType mediaType, MultivaluedMap<String, Object> httpHeaders, OutputStream entityStream)
      throws IOException {
    // Every element is redacted before anything is written, so a redaction IOException leaves the
    // stream untouched.
    List<T> redacted = new ArrayList<>();
    for (T value : values) {
      redacted.add(redactor.redact(value, mapper));
    }
    // The output is always a JSON array; a Set, for example, comes out in its iteration order.
    mapper.writeValue(entityStream, redacted);
  }
}
