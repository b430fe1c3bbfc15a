package com.ixsadex.apollo.rest.providers;

import com.ixsadex.apollo.solr.response.RawResponse;
import com.ixsadex.apollo.solr.response.WriteableResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.Optional;

import javax.ws.rs.Consumes;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.MessageBodyReader;
import javax.ws.rs.ext.MessageBodyWriter;
import javax.ws.rs.ext.Provider;

@Provider
@Produces({"application/*", "text/*"})
@Consumes({"application/*", "text/*"})
public class RawResponseMessageBodyProvider implements MessageBodyReader<WriteableResponse>, MessageBodyWriter<RawResponse> {
  @Override
  public boolean isReadable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
    return WriteableResponse.class.isAssignableFrom(type);
  }

  @Override
  public WriteableResponse readFrom(Class<WriteableResponse> type, Type genericType, Annotation[] annotations, MediaType mediaType, MultivaluedMap<String, String> httpHeaders, InputStream entityStream) throws IOException, WebApplicationException {
    if (mediaType != null) {
      // For "text/plain; charset=UTF-8" this yields "UTF-8"; Charset.forName throws for a name the
      // JVM does not support or that is not a legal charset name.
      String charset = mediaType.getParameters().get("charset");

      if (charset != null) {
        return RawResponse.create(entityStream, Optional.of(mediaType), Optional.of(Charset.forName(charset)));
      } else {
        return RawResponse.create(entityStream, Optional.of(mediaType), Optional.empty());
      }
    } else {
      // No media type set - no Charset
      return RawResponse.create(entityStream, Optional.empty(), Optional.empty());
    }
  }

  @Override
  public boolean isWriteable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
    return RawResponse.class.isAssignableFrom(type);
  }

  @Override
  public long getSize(RawResponse rawResponse, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
    // Returning -1 tells JAX-RS the length is unknown, so no Content-Length is computed from this
    // method.
    return -1;
  }

  @Override
  public void writeTo(RawResponse rawResponse, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType, MultivaluedMap<String, Object> httpHeaders, OutputStream entityStream) throws IOException {
    // putSingle replaces any Content-Type already set; if the RawResponse has no media type, the
    // existing header is left as it is.
    rawResponse.getMediaType().ifPresent(value -> httpHeaders.putSingle("Content-Type", value));

    try {
      rawResponse.write(entityStream);
    } finally {
      // Runs even when write throws, so the underlying stream is released on failed as well as
      // completed writes.
      rawResponse.close();
    }
  }
}
